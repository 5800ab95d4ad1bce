/*
 * Edits numeric cells in a single-line, right-aligned Text, reusing DefaultCellEditor's color,
 * font and text loading. A verify listener vetoes any edit whose resulting text would not parse as
 * a double.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * 数字型数据编辑框
 * 
 */
public class NumberCellEditor extends DefaultCellEditor {

	public NumberCellEditor(GridView grid, int style) {
		super(grid, style);
	}

	/** 创建编辑框 */
	protected void createEditor() {
		// Overriding createEditor replaces the multi-line control, so the modifier-Enter newline
		// handler is not installed here.
		this.control = new Text(this.grid, SWT.SINGLE | SWT.RIGHT);
		((Text) this.control).addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				Text text = (Text) event.widget;
				String oldtxt = text.getText();
				String newtxt = null;
				switch (event.keyCode) {
				case SWT.BS:
				case SWT.DEL:
					newtxt = oldtxt.substring(0, event.start) + oldtxt.substring(event.end);
					break;
				// 空格及 d、f 后缀虽能被 Double.parseDouble 接受，但不允许输入
				case ' ':
				case 'd':
				case 'f':
					event.doit = false;
					return;
				default:
					newtxt = oldtxt.substring(0, event.start) + event.text + oldtxt.substring(event.end);
					break;
				}

				// Empty text and a lone minus sign are let through as steps toward a number.
				// Otherwise "12" plus "a" giving "12a" is refused, while "1." parses and is kept.
				if (!newtxt.equals("") && !newtxt.equals("-")) {
					try {
						Double.parseDouble(newtxt);
					} catch (NumberFormatException e) {
						event.doit = false;
					}
				}
			}
		});
	}

	public AbstractCellContent getResult() {
		AbstractCellContent content = model.getContent();
		if (!(content instanceof NumberCellContent)) {
			content = new NumberCellContent();
		}

		String result = null;
		Text text = (Text) this.control;
		result = text.getText();
		// The raw text goes in unchecked, so "" or "-" can be stored. Model content that is
		// already numeric is updated in place.
		content.cellData = result;
		return content;
	}
}
