/*
 * Turns ComboText into a date field whose drop-down holds an SWT calendar. A Calendar field holds
 * the current date; refreshControl copies it into both the calendar widget and the text, formatted
 * by a SimpleDateFormat. Opening the drop-down parses the text back into the Calendar. Choosing a
 * date (Enter or a double click) fires a vetoable Verify event and then Selection.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.swt.widgets.events.DropdownAdapter;
import com.cyvonia.swt.widgets.events.DropdownEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DatePicker extends ComboText {
	private Calendar calendar;
	private SimpleDateFormat formater;

	public DatePicker(Composite parent, int style) {
		super(parent, style);

		// 下拉事件
		super.addDropdownListener(new DropdownAdapter() {
			public void dropDown(DropdownEvent e) {
				try {
					// Text that cannot be parsed leaves the calendar and widget as they were;
					// because the format is lenient, "2024-13-01" rolls over to January of the
					// next year.
					Date date = formater.parse(text.getText());
					calendar.setTime(date);
					refreshControl();
				} catch (ParseException pe) {
				}
			}
		});

		// 融合事件
		control = new DateTime(shell, SWT.CALENDAR);
		Listener controlListener = new Listener() {
			// Time of the previous click, used to detect a double click, since only MouseDown is
			// watched.
			int lastClick = 0;

			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.KeyDown:
					switch (event.keyCode) {
					case SWT.CR: // 回车键
						onSelect();
						break;
					case SWT.ESC: // ESC键
					case SWT.F4:// F4键
						setDropdown(false);
						break;
					}
					break;
				case SWT.MouseDown:
					int dtime = event.display.getDoubleClickTime();
					if ((event.time - lastClick) < dtime) {
						onSelect();
					}
					lastClick = event.time;
					break;
				}
			}
		};
		int[] controlEvents = new int[] { SWT.MouseDown, SWT.KeyDown };
		addEventsListener(control, controlEvents, controlListener);

		calendar = Calendar.getInstance();
		formater = new SimpleDateFormat();
		formater.setLenient(true);
		formater.applyPattern("yyyy-MM-dd");
	}

	/**
	 * 日期选择响应
	 */
	private void onSelect() {
		DateTime dateTime = (DateTime) control;
		Event event = new Event();
		Calendar c = Calendar.getInstance();
		// Calendar.getInstance keeps the current time of day, so event.data carries today's hours
		// with the chosen date.
		c.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
		event.data = c.getTime();
		event.doit = true;
		// A Verify listener can set doit to false to reject the date; the drop-down then stays
		// open and nothing changes.
		notifyListeners(SWT.Verify, event);
		if (event.doit) {
			setDropdown(false);
			calendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
			text.setText(getDateString());
			Event e = new Event();
			e.type = SWT.Selection;
			e.display = display;
			e.widget = this;
			e.data = calendar.getTime();
			notifyListeners(SWT.Selection, e);
		}
	}

	public DateTime getDateTime() {
		return (DateTime) control;
	}

	public int getYear() {
		checkWidget();
		return calendar.get(Calendar.YEAR);
	}

	public void setYear(int year) {
		checkWidget();
		calendar.set(Calendar.YEAR, year);
		refreshControl();
	}

	/**
	 * Zero-based, as in Calendar: 0 is January.
	 */
	public int getMonth() {
		checkWidget();
		return calendar.get(Calendar.MONTH);
	}

	public void setMonth(int month) {
		checkWidget();
		calendar.set(Calendar.MONTH, month);
		refreshControl();
	}

	public int getDay() {
		checkWidget();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setDay(int day) {
		checkWidget();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		refreshControl();
	}

	public Date getDate() {
		checkWidget();
		return calendar.getTime();
	}

	public void setDate(Date date) {
		checkWidget();
		calendar.setTime(date);
		refreshControl();
	}

	/**
	 * Unlike applayPattern, this also rewrites the text in the new format.
	 */
	public void setPattern(String pattern) {
		formater.applyPattern(pattern);
		refreshControl();
	}

	public Calendar getCalendar() {
		checkWidget();
		return calendar;
	}

	/**
	 * 刷新日期控件
	 */
	public void refreshControl() {
		checkWidget();
		DateTime dateTime = (DateTime) control;
		// Setting day 1 first keeps an old day such as 31 from making the new year or month
		// invalid while they are set, for example when moving to February.
		dateTime.setDay(1);
		dateTime.setYear(calendar.get(Calendar.YEAR));
		dateTime.setMonth(calendar.get(Calendar.MONTH));
		dateTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		text.setText(getDateString());
	}

	/**
	 * 获取日期的字符串形式
	 */
	public String getDateString() {
		checkWidget();
		Date date = calendar.getTime();
		return formater.format(date);
	}

	/**
	 * 修改时间输出样式,参见java.text.SimpleDateFormat
	 */
	public void applayPattern(String pattern) {
		// Only the format changes; the text keeps its old form until the next refreshControl.
		checkWidget();
		formater.applyPattern(pattern);
	}
}
