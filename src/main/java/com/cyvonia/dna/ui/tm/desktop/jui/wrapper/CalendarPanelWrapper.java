/*
 * Exposes a CalendarPanel widget through the ControlWrapper layer: date reads and writes pass
 * straight to the widget, and SWT selection events are turned into client selection events.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CalendarPanel;

import org.eclipse.swt.events.SelectionEvent;

public class CalendarPanelWrapper extends ControlWrapper {

	public CalendarPanelWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "ColorCommonPanel";
	}

	@Override
	protected CalendarPanel getWidget() {
		// The date methods below rely on the broker's widget being a CalendarPanel, since any
		// other widget type fails this cast with a ClassCastException.
		return (CalendarPanel) super.getWidget();
	}

	public void setDate(final int year, final int mounth, final int day) {
		getWidget().setDate(year, mounth, day);
	}

	public int getYear() {
		return getWidget().getYear();
	}

	public int getMonth() {
		return getWidget().getMonth();
	}

	public int getDay() {
		return getWidget().getDay();
	}

	public boolean _fireClientSelectionEvent(final SelectionEvent e) {
		// A client event is built and dispatched only when a selection event is registered;
		// otherwise nothing fires and false is returned.
		if (_hasEvent("selection")) {
			final ClientEvent event = new ClientSelectionEvent(e);
			return _fireClientEvent("selection", event);
		}
		return false;
	}

}
