/*
 * Typed form of a grid data-change Event, where detail tells a whole-grid change from a
 * single-cell one.
 */
package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class GridDataChangeEvent extends TypedEvent {

	private static final long serialVersionUID = 6208751020314237902L;
	
	public static final int GRID_CHANGED = 1;
	public static final int CELL_CHANGED = 2;
	
	public int detail;
	public int x, y;
	public int width, height;
	public boolean doit;

	/**
	 * Copies the Event's detail, x, y, width, height and doit unchanged, keeping the raw field
	 * names.
	 */
	public GridDataChangeEvent(Event e) {
		super(e);
		this.detail = e.detail;
		this.x = e.x;
		this.y = e.y;
		this.width = e.width;
		this.height = e.height;
		this.doit = e.doit;
	}

}
