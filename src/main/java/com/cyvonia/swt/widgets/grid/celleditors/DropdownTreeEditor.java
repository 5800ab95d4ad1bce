/*
 * Edits a cell through a ComboText control built with the constructor's style, and returns its
 * text string as plain default content.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.ComboText;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;

/**
 * 下拉树编辑框
 * 
 */
public class DropdownTreeEditor extends AbstractCellEditor {

	public DropdownTreeEditor(GridView grid, int style) {
		super(grid, style);
	}

	/** 创建编辑框 */
	protected void createEditor() {
		this.control = new ComboText(this.grid, this.style);
	}

	/** 初始化编辑框 */
	protected void initEditor() {
	}

	/** 获取编辑框内容 */
	public AbstractCellContent getResult() {
		ComboText text = (ComboText) this.control;
		// initEditor loads no model data, so the result is only what the control currently holds,
		// wrapped in a new content object.
		DefaultCellContent content = new DefaultCellContent(text.getTextString());
		return content;
	}
}
