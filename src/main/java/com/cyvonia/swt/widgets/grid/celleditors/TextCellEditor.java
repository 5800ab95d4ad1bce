/*
 * Edits text cells like DefaultCellEditor, but applies the content's maximum length as the Text
 * limit and writes the result back into TextCellContent.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.TextCellContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;

/**
 * 文本型数据编辑框
 * 
 */
public class TextCellEditor extends DefaultCellEditor {

	public TextCellEditor(GridView grid, int style) {
		super(grid, style);
	}

	/** 初始化编辑框 */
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

		AbstractCellContent content = model.getContent();
		if (content instanceof TextCellContent) {
			TextCellContent tcontent = (TextCellContent) content;
			// The single control is reused for every cell, so the limit is set on each open.
			// maxLength 20 caps input at 20 characters, while 0 or less restores Text.LIMIT.
			if (tcontent.maxLength > 0) {
				((Text) this.control).setTextLimit(tcontent.maxLength);
			} else {
				((Text) this.control).setTextLimit(Text.LIMIT);
			}
		}
		// As in DefaultCellEditor, a key that opened the editor replaces the text, and backspace
		// empties it.
		this.setText(content.getEditString());
		if (event != null && event.type == SWT.KeyDown) {
			char ch = event.character;
			if (ch != 0x08) {
				this.setText(String.valueOf(ch));
			} else {
				this.setText("");
			}
		}
	}

	public AbstractCellContent getResult() {
		AbstractCellContent content = model.getContent();
		// Unlike the superclass, this does no number detection. The raw text is stored in the
		// model's own TextCellContent when it has one, or else in a new one.
		if (!(content instanceof TextCellContent)) {
			content = new TextCellContent();
		}

		String result = null;
		Text text = (Text) this.control;
		result = text.getText();
		content.cellData = result;
		return content;
	}
}
