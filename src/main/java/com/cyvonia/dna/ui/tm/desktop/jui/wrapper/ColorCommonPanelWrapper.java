/*
 * Wraps a ColorCommonPanel widget in the ControlWrapper model. Color reads and writes pass
 * straight through to the widget. An SWT selection is forwarded as a client "selection" event only
 * when the wrapper has that event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ColorCommonPanel;

import org.eclipse.swt.events.SelectionEvent;

public class ColorCommonPanelWrapper extends ControlWrapper {

	public ColorCommonPanelWrapper(ControlBroker broker) {
		super(broker);

	}

	public String getType() {
		return "ColorCommonPanel";
	}

	@Override
	protected ColorCommonPanel getWidget() {
		// Narrows the base widget so the color calls compile; a widget of another type fails here
		// with ClassCastException.
		return (ColorCommonPanel) super.getWidget();
	}

	public void setColor(int color) {
		// The int is handed over unchanged, with no range check in the wrapper.
		this.getWidget().setColor(color);
	}

	public int getColor() {
		return this.getWidget().getColor();
	}

	public boolean _fireClientSelectionEvent(
			SelectionEvent e) {
		// Without a "selection" event, no ClientSelectionEvent is built and false is returned;
		// otherwise the result of _fireClientEvent is returned.
		if (this._hasEvent("selection")) {
			ClientEvent event = new ClientSelectionEvent(
					e);
			return this._fireClientEvent("selection", event);
		} else {
			return false;
		}
	}
}
