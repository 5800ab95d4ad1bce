/*
 * Exposes a grid CellSelectionEvent's cell range to client scripts. doit is read from the event's
 * field but written back through the event's setDoit.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;

/**
 * A grid's selection or current-cell event as client scripts see it.
 */
public class ClientCellSelectionEvent extends ClientEvent {
	private CellSelectionEvent event;

	public ClientCellSelectionEvent(CellSelectionEvent event) {
		super(event);
		this.event = event;
	}

	public int getCol() {
		return event.col;
	}

	public int getRow() {
		return event.row;
	}

	public int getColCount() {
		return event.colCount;
	}

	public int getRowCount() {
		return event.rowCount;
	}

	public boolean isDoit() {
		return event.doit;
	}

	public void setDoit(boolean doit) {
		// Writes through the event's setter, whereas ClientCellEvent assigns the field directly.
		event.setDoit(doit);
	}
}
