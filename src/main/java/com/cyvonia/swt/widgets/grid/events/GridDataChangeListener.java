/*
 * Declares one callback that takes a GridDataChangeEvent for grid data changes.
 */
package com.cyvonia.swt.widgets.grid.events;

public interface GridDataChangeListener extends GridEventListener {
	public void dataChanged(GridDataChangeEvent evt);
}
