/*
 * Maps integer cell-content type codes to one shared editor instance per type. Every editor, and
 * so its control on the grid, is created eagerly in the constructor.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.grid.GridView;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;

/**
 * 编辑框管理器
 * 
 */
public class CellEditorManager {
	protected GridView grid;// 方格控件
	protected Hashtable editors;// 编辑框哈希表

	/**
	 * 构造函数
	 * 
	 * @param grid
	 *            方格控件
	 */
	public CellEditorManager(GridView grid) {
		if (grid == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		this.grid = grid;
		this.editors = new Hashtable();
		// 按单元格内容类型注册编辑框
		this.editors.put(new Integer(0), new DefaultCellEditor(grid, SWT.NONE));
		this.editors.put(new Integer(1), new TextCellEditor(grid, SWT.NONE));
		this.editors.put(new Integer(2), new NumberCellEditor(grid, SWT.NONE));
		this.editors.put(new Integer(3), new NumberCellEditor(grid, SWT.NONE));
		this.editors.put(new Integer(4), new DateTimeCellEditor(grid, SWT.NONE));
		this.editors.put(new Integer(6), new BooleanCellEditor(grid, SWT.NONE));
	}

	/**
	 * 根据编辑框类型获取编辑框
	 * 
	 * @param type
	 *            编辑框类型
	 * @return AbstractCellEditor 编辑框
	 */
	public AbstractCellEditor getCellEditor(int type) {
		// Returns null for a type code that has no registered editor.
		return (AbstractCellEditor) this.editors.get(new Integer(type));
	}

	/** 设置编辑框 */
	public void setCellEidtor(int type, AbstractCellEditor editor) {
		// Replaces the editor for the type. The editor it displaces is not disposed here, because
		// dispose() only reaches editors still in the table.
		this.editors.put(new Integer(type), editor);
	}

	/** 释放编辑框 */
	public void dispose() {
		Enumeration elements = this.editors.elements();
		while (elements.hasMoreElements()) {
			AbstractCellEditor editor = (AbstractCellEditor) (elements.nextElement());
			editor.dispose();
		}
		this.editors.clear();
	}
}
