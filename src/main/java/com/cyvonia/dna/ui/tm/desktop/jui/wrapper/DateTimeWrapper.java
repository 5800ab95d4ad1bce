package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.TimeInput;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;

public class DateTimeWrapper extends ControlWrapper{

	public DateTimeWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "DateTime";
	}

	private TimeInput getDateTime() {
		return (TimeInput)getBroker().widget;
	}

	private CalendarCombo getDateCalendar() {
		return (CalendarCombo)getBroker().widget;
	}

	private Date getSelectedDate() {
		Calendar selected = getDateCalendar().getDate();
		return selected != null ? selected.getTime() : new Date();
	}

	// A widget without the SWT.TIME style is treated as a date widget
	private boolean isDate(){
		if ((super.getWidget().getStyle() & SWT.TIME) == 0) {
			return true;
		}
		return false;
	}
	/**
	 * For date-style widgets the year, month and day come from the widget's selected date (the
	 * current clock when none is selected) and the time fields from the current clock. Date.getYear
	 * gives the year minus 1900 and getMonth is zero-based, so the third month gives 2.
	 */
	public int getYear() {
		if (isDate()) {
			return getSelectedDate().getYear();
		}
		return getDateTime().getYear();
	}

	public int getMonth() {
		if (isDate()) {
			return getSelectedDate().getMonth();
		}
		return getDateTime().getMonth();
	}

	public int getDay() {
		if (isDate()) {
			return getSelectedDate().getDate();
		}
		return getDateTime().getDay();
	}

	public int getHours() {
		if (isDate()) {
			return new Date().getHours();
		}
		return getDateTime().getHours();
	}

	public int getMinutes() {
		if (isDate()) {
			return new Date().getMinutes();
		}
		return getDateTime().getMinutes();
	}

	public int getSeconds() {
		if (isDate()) {
			return new Date().getSeconds();
		}
		return getDateTime().getSeconds();
	}

	/**
	 * The Date constructor takes the same year-minus-1900 and zero-based month, so date-style
	 * values round-trip. Each getter creates its own Date, so the fields can fall either side of a
	 * second boundary.
	 */
	public Date getDate() {
		return new Date(getYear(), getMonth(), getDay(), getHours(),
				getMinutes(), getSeconds());
	}

	public void setDate(Object value) {

	}
	public boolean _fireClientSelectionEvent(final SelectionEvent e) {
		if (_hasEvent("selection")) {
			final ClientEvent event = new ClientSelectionEvent(e);
			return _fireClientEvent("selection", event);
		}
		return false;
	}

}
