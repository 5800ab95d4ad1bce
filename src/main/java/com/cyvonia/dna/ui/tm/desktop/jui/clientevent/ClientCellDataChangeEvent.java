/*
 * Exposes a GridModelEvent's block of cells and its kind of change to client scripts through
 * read-only getters.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.swt.widgets.grid.models.GridModelEvent;

/**
 * A change of grid cells' data as client scripts see it: the block of cells and the kind of change
 * (0 input, 1 paste, 2 cut, 3 delete, 4 from the server).
 */
public class ClientCellDataChangeEvent extends ClientEvent {
	private GridModelEvent event;

	public ClientCellDataChangeEvent(GridModelEvent event) {
		// The base event gets a null source; all of this event's data comes from the wrapped model
		// event.
		super(null);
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

	public int getDetail() {
		return event.detail;
	}
}
