/*
 * Edits a cell through a drop-down built with the constructor's style, and returns its text as
 * plain default content.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;

import org.eclipse.swt.custom.CCombo;

/**
 * 弹出式下拉框编辑框
 * 
 */
public class ComboBoxEditor extends AbstractCellEditor {

	public ComboBoxEditor(GridView grid, int style) {
		super(grid, style);
	}

	/** 创建编辑框 */
	protected void createEditor() {
		this.control = new CCombo(this.grid, this.style);
	}

	/** 初始化编辑框 */
	protected void initEditor() {
	}

	/** 获取编辑框内容 */
	public AbstractCellContent getResult() {
		CCombo combo = (CCombo) this.control;
		// initEditor loads nothing from the model, so the result is whatever text the user left in
		// the shared combo, wrapped in a new object.
		DefaultCellContent content = new DefaultCellContent(combo.getText());
		return content;
	}
}
