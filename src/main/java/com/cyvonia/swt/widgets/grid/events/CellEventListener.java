package com.cyvonia.swt.widgets.grid.events;

/**
 * 格级事件监听器接口。
 * 
 * @see CellEvent
 */
public interface CellEventListener extends GridEventListener {

    /**
     * 绘制格事件。
     * 
     * @param cellEvent
     */
    void beforeDrawCell(CellEvent cellEvent);

    /**
     * 格编辑事件。
     * 
     * @param cellEvent
     */
    void beforeCellEdit(CellEvent cellEvent);

    /**
     * 格完成编辑事件。
     * 
     * @param cellEvent
     */
    void afterCellEdit(CellEvent cellEvent);

    /**
     * 超链接事件。
     * 
     * @param cellEvent
     */
    void hyperLinkClick(CellEvent cellEvent);
}
