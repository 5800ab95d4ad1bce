/*
 * Keeps a grid's merge areas in a list and finds the one covering a cell by scanning them in
 * order, returning the first whose contains is true.
 */
package com.cyvonia.grid;

import java.util.ArrayList;

/**
 * The merge areas of a grid; no two of them overlap.
 */
public class GridFieldList extends ArrayList<CellField> {
	private static final long serialVersionUID = 1L;

	/** The merge area that holds the cell, or null. */
	public CellField getMergeRect(int col, int row) {
		for (CellField f : this) {
			if (f.contains(col, row)) {
				return f;
			}
		}
		return null;
	}

	/** Removes the area; returns the number of areas removed (0 or 1). */
	public int removeMergeRect(CellField field) {
		// ArrayList.remove(Object) drops only the first entry equal to field, so the result is
		// never more than 1.
		return remove(field) ? 1 : 0;
	}
}
