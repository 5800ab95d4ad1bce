package com.cyvonia.swt.widgets.grid.events;

import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;

/**
 * Receives the editor already chosen for cell (col, row) so it can be set up.
 */
public interface ICellEditorInitor {
	
	/**
	 * 初始化编辑器
	 * @param col 列号
	 * @param row 行号
	 * @param editor 编辑器
	 */
	public void initEditor(int col, int row, AbstractCellEditor editor);
}
