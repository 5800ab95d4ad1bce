package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.models.ICellModel;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 标题格渲染器的接口定义。
 * 
 * @see ICellRenderer
 */
public interface ITitleCellRenderer {

    /**
     * 常规状态。
     */
    int TITLE_NORMAL = 0;

    /**
     * 选中状态。
     */
    int TITLE_SELECTED = 1;

    /**
     * 全部选中状态。
     */
    int TITLE_FULL_SELECTED = 2;

    /**
     * 绘制标题格。
     * @param gc 
     * @param rect 指定的绘制标题格的区域
     * @param model 标题格数据模型
     * @param col 列
     * @param row 行
     * @param state 标题格状态
     * @see {@link #TITLE_NORMAL}
     * @see {@link #TITLE_SELECTED}
     * @see {@link #TITLE_FULL_SELECTED}
     */
    void drawTitleCell(GC gc, Rectangle rect, ICellModel model, int col, int row, int state);

}
