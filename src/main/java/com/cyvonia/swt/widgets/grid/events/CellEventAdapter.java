package com.cyvonia.swt.widgets.grid.events;

/**
 * 网格控件的单元加强事件
 * 
 */

public class CellEventAdapter implements CellEventListener {

	/**
	 * 渲染单元之前执行
	 */
	public void beforeDrawCell(CellEvent e) {

	}

	/**
	 * 单元编辑时，弹出的编辑框之前的处理事件
	 */
	public void beforeCellEdit(CellEvent e) {

	}

	/**
	 * 单元编辑时，弹出的编辑框之后的处理事件
	 */
	public void afterCellEdit(CellEvent e) {

	}

	/**
	 * 单元被鼠标点击
	 */
	public void hyperLinkClick(CellEvent e) {

	}
}
