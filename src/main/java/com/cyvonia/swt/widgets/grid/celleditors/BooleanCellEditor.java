/*
 * Edits a yes/no cell with a read-only drop-down holding two entries: the true label at index 0
 * and the false label at index 1. initEditor fills those entries and selects one from the model's
 * boolean content. getResult maps the selection index back onto that same content object.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.BooleanCellContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * 布尔型数据编辑框
 * 
 */
public class BooleanCellEditor extends AbstractCellEditor {
	private ColorManager colorMgr = grid.getColorManager();
	private FontManager fontMgr = grid.getFontManager();
	private CCombo combo;// 编辑框控件

	public BooleanCellEditor(GridView grid, int style) {
		super(grid, style);
	}

	/** 创建编辑框 */
	protected void createEditor() {
		this.combo = new CCombo(this.grid, SWT.READ_ONLY);
		this.control = this.combo;
	}

	@Override
	protected void initEditor() {
		Color color = null;
		RGB foreColor = this.model.getForeground();
		if (foreColor != null) {
			color = this.colorMgr.getColor(foreColor);
			this.setForeground(color);
		}
		CellBackground backColor = this.model.getBackground();
		if (backColor != null) {
			color = this.colorMgr.getColor(backColor.backColor);
			this.setBackground(color);
		}
		FontData fontData = this.model.getFontData();
		if (fontData != null) {
			Font font = this.fontMgr.getFont(fontData);
			this.setFont(font);
		}
		// The one combo is reused for every cell, so old entries are removed before the two labels
		// are added. With null content the combo stays empty.
		this.combo.removeAll();
		BooleanCellContent content = (BooleanCellContent) this.model.getContent();
		if (content != null) {
			// 添加编辑框文本
			combo.add(BooleanCellContent.TRUE_VALUES[content.format]);
			combo.add(BooleanCellContent.FALSE_VALUES[content.format]);
			// 初始化编辑框文本
			Boolean data = content.getBooleanValue();
			if (data != null) {
				if (data.booleanValue())
					this.combo.select(0);
				else
					this.combo.select(1);
			} else
				this.combo.clearSelection();
		}
	}

	@Override
	public AbstractCellContent getResult() {
		BooleanCellContent content = (BooleanCellContent) this.model.getContent();
		// Index 0 gives true; index 1, and also -1 when nothing is selected, give false. The
		// model's own content is changed and returned, so this must run while model is still set.
		if (this.combo.getSelectionIndex() == 0) {
			content.setBooleanValue(true);
		} else {
			content.setBooleanValue(false);
		}
		return content;
	}

	@Override
	public String getText() {
		return this.combo.getText();
	}

	@Override
	public void setText(String text) {
		this.combo.setText(text);
	}

}
