package com.cyvonia.swt.widgets.grid.events;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;

/**
 * Supplies an editor per cell; col and row are zero-based.
 */
public interface ICellEditorProvider {
	/**
	 * 获取编辑器
	 * @param view 视图
	 * @param col 列号，从0开始
	 * @param row 行号 ，从0开始
	 * @return AbstractCellEditor 对象
	 */
	public AbstractCellEditor getCellEditor(GridView view, int col, int row);
}
