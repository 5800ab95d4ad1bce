/*
 * Tracks the cell under the cursor while something is dragged over a grid. Each dragOver converts
 * the event's display coordinates into grid coordinates, finds the cell at that point and stores
 * it in the grid's data under DROP_INFO.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * While dragging over the grid, stores the cell under the cursor as DROP_INFO, "col,row" (the top
 * left cell of a merge area), or null outside the cells.
 */
public class GridDropTargetEffect extends DropTargetEffect {

	public GridDropTargetEffect(GridView grid) {
		super(grid);
	}

	public void dragOver(DropTargetEvent event) {
		GridView grid = (GridView) getControl();
		// Event coordinates are relative to the display, while getCell expects coordinates
		// relative to the grid control.
		Point p = grid.toControl(new Point(event.x, event.y));
		Point cell = grid.getModel() == null ? null : grid.getCell(p.x, p.y);
		// Column 0, row 0 and indexes at or beyond the model's counts give null. Example: with 5
		// columns, col 0 and col 5 both give null, while col 4 is kept.
		if (cell != null && cell.x > 0 && cell.y > 0 && cell.x < grid.getModel().getColCount()
				&& cell.y < grid.getModel().getRowCount()) {
			grid.setData("DROP_INFO", cell.x + "," + cell.y);
		} else {
			grid.setData("DROP_INFO", null);
		}
	}
}
