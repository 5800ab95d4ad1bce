/*
 * Keeps an ordered list of rectangular cell selections, where x and y are the first column and row
 * and width and height are spans in cells; index 0 is the current selection. addSelection,
 * setCurrentSelection and the getters copy rectangles on the way in and out, so callers cannot
 * change stored entries through them. The column and row insert and delete methods shift or resize
 * stored rectangles in place and drop those left empty, while the title-state and
 * spanned-column/row queries scan every rectangle.
 */
package com.cyvonia.swt.widgets.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class SelectionList {
	private List selectionList = new ArrayList();

	public int getCount() {
		return selectionList.size();
	}

	public Rectangle getSelection(int index) {
		return cloneRectangle((Rectangle) selectionList.get(index));
	}

	/**
	 * Rectangle equality is by value, so any rectangle with the same bounds matches.
	 */
	public boolean containsSelection(Rectangle rect) {
		return selectionList.contains(rect);
	}

	/**
	 * A cell matches if any stored selection covers its column and row.
	 */
	public boolean containCell(Point cell) {
		for (int i = 0; i < selectionList.size(); i++) {
			Rectangle rect = (Rectangle) selectionList.get(i);
			if (rect.contains(cell)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An equal selection is moved rather than duplicated: the old entry is removed and a copy is
	 * inserted at index 0, making it current.
	 */
	public void addSelection(Rectangle rect) {
		int index = selectionList.indexOf(rect);
		if (index != -1) {
			selectionList.remove(index);
		}
		selectionList.add(0, cloneRectangle(rect));
	}

	public Rectangle getCurrentSelection() {
		if (selectionList.size() > 0) {
			return cloneRectangle((Rectangle) selectionList.get(0));
		}
		return null;
	}

	/**
	 * Does nothing on an empty list; addSelection creates the first entry.
	 */
	public void setCurrentSelection(Rectangle rect) {
		if (selectionList.size() > 0) {
			selectionList.set(0, cloneRectangle(rect));
		}
	}

	/**
	 * Rotates the list so rect reaches the front while the cyclic order of the others is kept; for
	 * [A,B,C,D] with C at index 2, count is 2 and moving D then C to the front gives [C,D,A,B].
	 * Index 0 or not found leaves the list unchanged.
	 */
	public void orderCurrentSelection(Rectangle rect) {
		int index = selectionList.indexOf(rect);
		if (index > 0) {
			int length = selectionList.size();
			int count = length - index;
			for (int i = count; i > 0; i--) {
				Object tmp = selectionList.get(length - 1);
				selectionList.remove(length - 1);
				selectionList.add(0, tmp);
			}
		}
	}

	public boolean removeSelection(Rectangle rect) {
		return selectionList.remove(rect);
	}

	public void clearSelections() {
		selectionList.clear();
	}

	public void insertCols(int col, int count) {
		Rectangle rectangle;
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rectangle = (Rectangle) iterator.next();
			// Only rectangles reaching past col are touched; for x=2, width=3 (cols 2 to 4),
			// inserting 2 at col 3 widens it to 5, while inserting at col 2 shifts x to 4.
			if (rectangle.x + rectangle.width > col) {
				if (rectangle.x < col) {
					rectangle.width += count;
				} else {
					rectangle.x += count;
				}
			}
		}
	}

	public void deleteCols(int col, int count) {
		Rectangle rectangle;
		List shouldDeleteRects = new ArrayList();
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rectangle = (Rectangle) iterator.next();
			if (rectangle.x + rectangle.width > col) {
				if (rectangle.x < col) {
					// Starts before col: trimmed to end at col if it ends inside the deleted
					// range, otherwise shrunk by count.
					if (rectangle.x + rectangle.width <= col + count) {
						rectangle.width -= rectangle.x + rectangle.width - col;
					} else {
						rectangle.width -= count;
					}
				} else if (rectangle.x >= col && rectangle.x < col + count) {
					if (rectangle.x + rectangle.width <= col + count) {
						rectangle.width = 0;
					} else {
						rectangle.width -= col + count - rectangle.x;
						rectangle.x = col;
					}
				} else {
					// Starts after the deleted range: shifted left by count.
					rectangle.x -= count;
				}
				if (rectangle.isEmpty()) {
					shouldDeleteRects.add(rectangle);
				}
			}
		}
		// Empty rectangles are removed after the loop rather than during iteration, which avoids a
		// ConcurrentModificationException.
		for (Iterator iterator = shouldDeleteRects.iterator(); iterator
				.hasNext();) {
			selectionList.remove(iterator.next());
		}
	}

	/**
	 * Same rules as insertCols, applied to y and height.
	 */
	public void insertRows(int row, int count) {
		Rectangle rectangle;
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rectangle = (Rectangle) iterator.next();
			if (rectangle.y + rectangle.height > row) {
				if (rectangle.y < row) {
					rectangle.height += count;
				} else {
					rectangle.y += count;
				}
			}
		}
	}

	/**
	 * Same three cases as deleteCols, applied to y and height.
	 */
	public void deleteRows(int row, int count) {
		Rectangle rectangle;
		List shouldDeleteRects = new ArrayList();
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rectangle = (Rectangle) iterator.next();
			if (rectangle.y + rectangle.height > row) {
				if (rectangle.y < row) {
					if (rectangle.y + rectangle.height <= row + count) {
						rectangle.height -= rectangle.y + rectangle.height - row;
					} else {
						rectangle.height -= count;
					}
				} else if (rectangle.y >= row && rectangle.y < row + count) {
					if (rectangle.y + rectangle.height <= row + count) {
						rectangle.height = 0;
					} else {
						rectangle.height -= row + count - rectangle.y;
						rectangle.y = row;
					}
				} else {
					rectangle.y -= count;
				}
				if (rectangle.isEmpty()) {
					shouldDeleteRects.add(rectangle);
				}
			}
		}
		for (Iterator iterator = shouldDeleteRects.iterator(); iterator
				.hasNext();) {
			selectionList.remove(iterator.next());
		}
	}

	// returns 2 when fully selected, 1 when partially selected, 0 otherwise
	public int getColTitleState(int col, int rowCount) {
		boolean allCellSelected = true;
		boolean aCellSelected = false;
		Rectangle rect;
		// flags marks each row covered by any selection that includes col; the result is 2 when
		// all checked rows are marked, 1 when some are and 0 when none are.
		boolean[] flags = new boolean[rowCount];
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rect = (Rectangle) iterator.next();
			if (col >= rect.x && col < rect.x + rect.width) {
				for (int j = rect.y; j < rect.y + rect.height; j++) {
					flags[j] = true;
				}
			}
		}
		// The summary starts at index 1, so row 0 does not affect the result.
		for (int j = 1; j < flags.length; j++) {
			allCellSelected = allCellSelected && flags[j];
			aCellSelected = aCellSelected || flags[j];
		}
		if (allCellSelected) {
			return 2;
		} else if (aCellSelected) {
			return 1;
		} else {
			return 0;
		}
	}

	// returns 2 when fully selected, 1 when partially selected, 0 otherwise
	public int getRowTitleState(int row, int colCount) {
		boolean allCellSelected = true;
		boolean aCellSelected = false;
		Rectangle rect;
		// Mirrors getColTitleState across columns; column 0 is likewise left out of the summary.
		boolean[] flags = new boolean[colCount];
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rect = (Rectangle) iterator.next();
			if (row >= rect.y && row < rect.y + rect.height) {
				for (int j = rect.x; j < rect.x + rect.width; j++) {
					flags[j] = true;
				}
			}
		}
		for (int j = 1; j < flags.length; j++) {
			allCellSelected = allCellSelected && flags[j];
			aCellSelected = aCellSelected || flags[j];
		}
		if (allCellSelected) {
			return 2;
		} else if (aCellSelected) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Collects each distinct column covered by any selection, so overlapping rectangles add a
	 * column once, then sorts ascending; an empty list gives an empty array.
	 */
	public int[] getSpanedCols() {
		Rectangle rect;
		List cols = new ArrayList();
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rect = (Rectangle) iterator.next();
			for (int i = rect.x; i < rect.x + rect.width; i++) {
				Integer o = new Integer(i);
				if (cols.contains(o) == false) {
					cols.add(o);
				}
			}
		}

		int[] ret = new int[cols.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ((Integer) cols.get(i)).intValue();
		}
		Arrays.sort(ret);
		return ret;
	}

	/**
	 * Row counterpart of getSpanedCols, with the same de-duplication and ascending sort.
	 */
	public int[] getSpanedRows() {
		Rectangle rect;
		List rows = new ArrayList();
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			rect = (Rectangle) iterator.next();
			for (int i = rect.y; i < rect.y + rect.height; i++) {
				Integer o = new Integer(i);
				if (rows.contains(o) == false) {
					rows.add(o);
				}
			}
		}

		int[] ret = new int[rows.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ((Integer) rows.get(i)).intValue();
		}

		Arrays.sort(ret);
		return ret;
	}

	/**
	 * Null passes through as null instead of being copied.
	 */
	private static Rectangle cloneRectangle(Rectangle rect) {
		if (rect == null) {
			return null;
		}
		return new Rectangle(rect.x, rect.y, rect.width, rect.height);
	}
}
