/*
 * Bridges raw SWT events to a DropdownListener: the drop-down and lift-up event types are each
 * wrapped in a DropdownEvent and passed to the matching callback, and other types are ignored.
 */
package com.cyvonia.swt.widgets.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DropdownListenerAdapter implements Listener {

	private DropdownListener ddl;

	public DropdownListenerAdapter(DropdownListener ddl) {
		this.ddl = ddl;
	}

	public void handleEvent(Event e) {
		switch (e.type) {
		// drop-down event type
		case 1024:
			DropdownEvent dde = new DropdownEvent(e);
			ddl.dropDown(dde);
			// Copies the listener's doit decision back onto the SWT event so the sending widget
			// can act on it.
			e.doit = dde.doit;
			break;
		// lift-up event type
		case 1025:
			dde = new DropdownEvent(e);
			ddl.liftUp(dde);
			e.doit = dde.doit;
			break;
		default:
			break;
		}
	}
}
