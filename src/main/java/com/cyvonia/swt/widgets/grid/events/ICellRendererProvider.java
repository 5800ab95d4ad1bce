package com.cyvonia.swt.widgets.grid.events;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.cellrenderers.ICellRenderer;

/**
 * Supplies a renderer per cell, with zero-based col and row.
 */
public interface ICellRendererProvider {
	/**
	 * 获取渲染器
	 * @param view 视图
	 * @param col 列号，从0开始
	 * @param row 行号 ，从0开始
	 * @return ICellRenderer 对象
	 */
	public ICellRenderer getCellRenderer(GridView view, int col, int row);
}
