/*
 * Exposes a grid ColEvent's column index and width to client scripts as read-only values taken
 * from the wrapped event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.swt.widgets.grid.events.ColEvent;

/**
 * A grid column's event (a resize) as client scripts see it.
 */
public class ClientColumnEvent extends ClientEvent {
	private ColEvent event;

	public ClientColumnEvent(ColEvent event) {
		super(event);
		this.event = event;
	}

	public int getCol() {
		return event.col;
	}

	public int getWidth() {
		return event.width;
	}
}
