/*
 * Edits date-time cells with a date picker: initEditor sets the picker's pattern and date from the
 * model, and getResult writes the picked date back.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.DatePicker;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DateTimeCellContent;

import java.util.Date;

import org.eclipse.swt.SWT;

/**
 * 日期时间型数据编辑框
 * 
 */
public class DateTimeCellEditor extends AbstractCellEditor {

	public DateTimeCellEditor(GridView grid, int style) {
		super(grid, style);
	}

	/** 创建编辑框 */
	protected void createEditor() {
		this.control = new DatePicker(this.grid, SWT.NONE);
	}

	/** 初始化编辑框 */
	protected void initEditor() {
		DatePicker picker = (DatePicker) this.control;
		AbstractCellContent content = this.model.getContent();

		if (content instanceof DateTimeCellContent) {
			DateTimeCellContent datecontent = (DateTimeCellContent) content;

			// getDateFormat indexes PATTERNS directly. When the stored date is null, the picker
			// opens on the current date.
			picker.setPattern(DateTimeCellContent.PATTERNS[datecontent.getDateFormat()]);
			Date date = datecontent.getDateTimeValue();
			if (date != null) {
				picker.setDate(date);
			} else {
				picker.setDate(new Date());
			}
		} else {
			// Content of any other kind leaves the pattern as the last open set it and starts the
			// picker on the current date.
			picker.setDate(new Date());
		}
	}

	/** 获取编辑框内容 */
	public AbstractCellContent getResult() {
		DatePicker picker = (DatePicker) this.control;
		AbstractCellContent content = this.model.getContent();

		// Non-date content is replaced by a fresh DateTimeCellContent. Date content is the model's
		// own object, which is updated in place and returned.
		if (!(content instanceof DateTimeCellContent)) {
			content = new DateTimeCellContent();
		}

		((DateTimeCellContent) content).setDateTimeValue(picker.getDate());

		return content;
	}

}
