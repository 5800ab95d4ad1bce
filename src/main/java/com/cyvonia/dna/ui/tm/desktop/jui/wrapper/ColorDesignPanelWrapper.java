/*
 * Adapts a ColorDesignPanel widget to ControlWrapper. The color accessors delegate to the widget
 * as it is. SWT selections are turned into client "selection" events, but only when _hasEvent
 * finds that event name.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ColorDesignPanel;

import org.eclipse.swt.events.SelectionEvent;

public class ColorDesignPanelWrapper extends ControlWrapper {

	public ColorDesignPanelWrapper(ControlBroker broker) {
		super(broker);

	}

	public String getType() {
		return "ColorDesignPanel";
	}

	@Override
	protected ColorDesignPanel getWidget() {
		// The cast ties this wrapper to a ColorDesignPanel; any other widget type throws
		// ClassCastException.
		return (ColorDesignPanel) super.getWidget();
	}

	public void setColor(int color) {
		// The wrapper neither validates nor converts the int color.
		this.getWidget().setColor(color);
	}

	public int getColor() {
		return this.getWidget().getColor();
	}

	public boolean _fireClientSelectionEvent(
			SelectionEvent e) {
		// When _hasEvent finds no "selection", this returns false and creates no event object.
		if (this._hasEvent("selection")) {
			ClientEvent event = new ClientSelectionEvent(
					e);
			return this._fireClientEvent("selection", event);
		} else {
			return false;
		}
	}
}
