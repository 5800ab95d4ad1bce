/*
 * Carries a drop-down opening or closing to typed listeners; doit is copied from the untyped Event
 * when this event is built.
 */
package com.cyvonia.swt.widgets.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Sent when a drop-down opens (event type 1024) or closes (1025); a listener that sets doit to
 * false keeps it in its state.
 */
public class DropdownEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;

	public boolean doit;

	public DropdownEvent(Event e) {
		super(e);
		this.doit = e.doit;
	}
}
