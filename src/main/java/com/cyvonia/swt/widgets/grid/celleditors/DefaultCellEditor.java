/*
 * Provides the general multi-line text editor, plus the color, font and text loading that
 * NumberCellEditor and TextCellEditor build on. initEditor copies the cell's colors, font and edit
 * string into the Text control. getResult classifies the typed text as number or default content.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;

/**
 * 默认单元格编辑框
 * 
 */
public class DefaultCellEditor extends AbstractCellEditor {

	/**
	 * These are set in the constructor after super returns, so they are still null while
	 * createEditor runs.
	 */
	protected ColorManager colorMgr;// 色彩管理器
	protected FontManager fontMgr;// 字体管理器

	public DefaultCellEditor(GridView grid, int style) {
		super(grid, style);
		this.colorMgr = grid.getColorManager();
		this.fontMgr = grid.getFontManager();
	}

	/** 创建编辑框 */
	protected void createEditor() {
		this.control = new Text(this.grid, SWT.MULTI | SWT.WRAP);
		this.control.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				Text control = (Text) event.widget;

				// 如果按下MOD3修饰键和回车，则插入换行
				if (((event.stateMask & SWT.MOD3) != 0) && event.keyCode == SWT.CR) {
					control.insert("\n");
				}
			}
		});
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
		this.setText(content.getEditString());
		// When a key press started editing, the typed character replaces the cell text, and
		// backspace (0x08) starts from empty. For example, a cell holding "abc" opened by typing x
		// shows "x" with the caret after it.
		if (event != null && event.type == SWT.KeyDown) {
			char ch = event.character;
			if (ch != 0x08) {
				this.setText(String.valueOf(ch));
			} else {
				this.setText("");
			}
		}
	}

	/** 获取编辑框内容 */
	public AbstractCellContent getResult() {
		String result = null;

		Text text = (Text) this.control;
		result = text.getText();
		try {
			// Double.parseDouble decides the type: "12.5" and " 12 " (surrounding whitespace is
			// trimmed) give NumberCellContent, while "abc" and the empty string throw and fall
			// through to DefaultCellContent. A new content object is built each time, and the
			// model is not read.
			Double.parseDouble(result);
			return new NumberCellContent(result);
		} catch (NumberFormatException e) {
			// 非数字文本按默认内容处理
		}
		return new DefaultCellContent(result);
	}

	/** 获取编辑框的文本 */
	public String getText() {
		Text text = (Text) this.control;
		return text.getText();
	}

	/** 设置编辑框的文本 */
	public void setText(String text) {
		Text ctrl = (Text) this.control;
		ctrl.setText(text);
		// No text is selected and the caret stands after the text, so the next keystroke is
		// appended rather than overwriting the text (GTK puts the caret first after a cleared
		// select-all).
		ctrl.setSelection(text.length());
	}
}
