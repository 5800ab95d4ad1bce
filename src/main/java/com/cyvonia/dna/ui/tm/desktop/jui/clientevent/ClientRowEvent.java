/*
 * Exposes a grid RowEvent's row index and height to client scripts as read-only values taken from
 * the wrapped event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.swt.widgets.grid.events.RowEvent;

/**
 * A grid row's event (a resize) as client scripts see it.
 */
public class ClientRowEvent extends ClientEvent {
	private RowEvent event;

	public ClientRowEvent(RowEvent event) {
		super(event);
		this.event = event;
	}

	public int getRow() {
		return event.row;
	}

	public int getHeight() {
		return event.height;
	}
}
