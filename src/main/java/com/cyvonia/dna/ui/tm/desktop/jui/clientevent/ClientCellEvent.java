/*
 * Exposes a grid CellEvent to client scripts. setDoit writes straight into the wrapped event, so
 * the grid sees the value the script set.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.swt.widgets.grid.events.CellEvent;

/**
 * A grid cell's edit event (before or after editing) as client scripts see it.
 */
public class ClientCellEvent extends ClientEvent {
	private CellEvent event;

	public ClientCellEvent(CellEvent event) {
		super(event);
		this.event = event;
	}

	public int getCol() {
		return event.col;
	}

	public int getRow() {
		return event.row;
	}

	/** The cell's shown text (after editing: the edited text). */
	public String getText() {
		// Returns null when the event carries no cell model.
		return event.model == null ? null : event.model.getContent().getShowString();
	}

	public boolean isDoit() {
		return event.doit;
	}

	public void setDoit(boolean doit) {
		event.doit = doit;
	}
}
