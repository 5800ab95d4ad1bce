package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.widgets.grid.cellrenderers.ICellRenderer;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;

public class GridView extends Canvas {

	protected IGridModel gridModel;
	private SpanRectList spanRectList;

	private int gridState;

	private ArrayList formulaSupportListenerList;

	private OperationManager operationMgr;

	/**
	 * Grows the given cell rect in place until no spanned cell crosses its border.
	 */
	private void expandCellRect(Rectangle rect) {
		// Every growth step below calls this method again, so all four sides are checked again.
		// Widening one side can take in a span that crosses another side. The recursion ends
		// because rect only ever grows and is bounded by the spans it meets.
		Rectangle r = null;
		int x = rect.x;
		// A span that crosses the left border reports an x less than rect.x in some row of the
		// left column.
		for (int j = rect.y; j < rect.y + rect.height; j++) {
			r = getCellSpanRect(rect.x, j);
			if (r.x < x)
				x = r.x;
		}
		if (x < rect.x) {
			rect.width += rect.x - x;
			rect.x = x;
			expandCellRect(rect);
		}

		int y = rect.y;
		for (int i = rect.x; i < rect.x + rect.width; i++) {
			r = getCellSpanRect(i, rect.y);
			if (r.y < y)
				y = r.y;
		}
		if (y < rect.y) {
			rect.height += rect.y - y;
			rect.y = y;
			expandCellRect(rect);
		}

		// w is an exclusive right edge. For example, rect x=2,width=3 gives w=5, and a span at
		// x=4,width=3 pushes it to 7.
		int w = rect.x + rect.width;
		for (int j = rect.y; j < rect.y + rect.height; j++) {
			r = getCellSpanRect(rect.x + rect.width - 1, j);
			if (r.x + r.width > w)
				w = r.x + r.width;
		}
		if (w > rect.x + rect.width) {
			rect.width += w - (rect.x + rect.width);
			expandCellRect(rect);
		}

		int h = rect.y + rect.height;
		for (int i = rect.x; i < rect.x + rect.width; i++) {
			r = getCellSpanRect(i, rect.y + rect.height - 1);
			if (r.y + r.height > h)
				h = r.y + r.height;
		}
		if (h > rect.y + rect.height) {
			rect.height += h - (rect.y + rect.height);
			expandCellRect(rect);
		}
	}

	/**
	 * Shrinks a copy of the cell rect from the given side for as long as it still expands back to the original.
	 * 
	 * @param result
	 * @param direction
	 *            SWT.LEFT, SWT.RIGHT, SWT.UP or SWT.DOWN
	 * @return
	 */
	private Rectangle shrinkCellRect(final Rectangle result, int direction) {
		Rectangle tmp = null;
		// expandCellRect mutates its argument, so each trial works on a copy and result stays
		// unchanged for the equals test.
		Rectangle rect = cloneRect(result);
		switch (direction) {
			// LEFT keeps rect.x and trims columns off the right end, while RIGHT trims from the
			// left end. UP and DOWN do the same with rows.
			case SWT.LEFT:
				rect.width--;
				// The loop stops at the first trimmed rect whose expansion differs from result,
				// and that rect is returned. Width or height can reach 0 here.
				while (rect.width > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result))
						rect.width--;
					else
						break;
				}
				break;
			case SWT.RIGHT:
				rect.x++;
				rect.width--;
				while (rect.width > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result)) {
						rect.x++;
						rect.width--;
					} else
						break;
				}
				break;
			case SWT.UP:
				rect.height--;
				while (rect.height > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result))
						rect.height--;
					else
						break;
				}
				break;
			case SWT.DOWN:
				rect.y++;
				rect.height--;
				while (rect.height > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result)) {
						rect.y++;
						rect.height--;
					} else
						break;
				}
				break;
		}
		return rect;
	}

	private Rectangle cloneRect(Rectangle rect) {
		if (rect != null)
			return new Rectangle(rect.x, rect.y, rect.width, rect.height);
		return null;
	}

	/**
	 * Whether the cell can be selected.
	 * 
	 * @param col
	 * @param row
	 * @return
	 */
	private boolean isCellSelectable(int col, int row) {
		if (isDataCell(col, row)) {
			// In edit mode 0 every data cell is selectable. Any other mode defers to the cell
			// model.
			switch (getEditMode()) {
				case 0:
					return true;
				default:
					return gridModel.getCellModel(col, row).isSelectable();
			}
		}
		return false;
	}

	/**
	 * Whether the cell can be edited.
	 * 
	 * @param col
	 * @param row
	 * @return
	 */
	private boolean isCellEditable(int col, int row) {
		if (isDataCell(col, row)) {
			// Only modes 0 and 4 allow editing. Mode 4 also asks the cell model, and every other
			// mode refuses.
			switch (getEditMode()) {
				case 0:
					return true;
				case 4:
					return gridModel.getCellModel(col, row).isEditable();
				default:
					return false;
			}
		}
		return false;
	}

	/**
	 * Cell rect spanning the two given cells.
	 * 
	 * @param col1
	 * @param row1
	 * @param col2
	 * @param row2
	 * @return
	 */
	private Rectangle getCellRectBetweenTowCell(int col1, int row1, int col2, int row2) {
		// Argument order does not matter. For example, (5,2) and (3,4) both give x=3,y=2,w=3,h=3.
		int x = Math.min(col1, col2);
		int y = Math.min(row1, row2);
		int w = Math.abs(col1 - col2) + 1;
		int h = Math.abs(row1 - row2) + 1;
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Whether cellRect lies within a single (possibly spanned) cell.
	 * 
	 * @param cellRect
	 * @return
	 */
	public boolean isCellRectSingle(Rectangle cellRect) {
		checkWidget();
		checkCellRect(cellRect);
		// Only the span at the top-left corner is consulted. cellRect counts as single when it
		// lies wholly inside that span. For example, span (1,1,2,2) with cellRect (1,1,2,1) gives
		// true.
		final Rectangle spanRect = getCellSpanRect(cellRect.x, cellRect.y);
		return spanRect.intersection(cellRect).equals(cellRect);
	}

	private void beginOperation() {
		if (operationMgr != null)
			operationMgr.beginOperation();
	}

	private void endOperation(String label) {
		if (operationMgr != null)
			operationMgr.endOperation(label);
	}

	/**
	 * Sets the grid state and notifies the listeners when it changes.
	 * 
	 * @param state
	 */
	private void setGridState(int state) {
		// Setting the same state again notifies no one.
		if (gridState != state) {
			gridState = state;
			notifyGridStateChangeListener();
		}
	}

	/**
	 * First visible col.
	 * 
	 * @param containFixed
	 * @return
	 */
	public int getFirstCol(boolean containFixed) {
		checkWidget();
		// The scan never looks below col 1. If no col is visible, the first non-data index is
		// returned, and callers must treat it as out of range.
		int col = containFixed ? getTableFixedColCount() : 1;
		while (isDataCol(col)) {
			if (gridModel.isColVisible(col))
				break;
			col++;
		}
		return col;
	}

	/**
	 * Last visible col.
	 * 
	 * @return
	 */
	public int getLastCol() {
		checkWidget();
		int col = getTableColCount() - 1;
		while (isDataCol(col)) {
			if (gridModel.isColVisible(col))
				break;
			col--;
		}
		return col;
	}

	/**
	 * First visible row.
	 * 
	 * @param containFixed
	 * @return
	 */
	public int getFirstRow(boolean containFixed) {
		checkWidget();
		int row = containFixed ? getTableFixedRowCount() : 1;
		while (isDataRow(row)) {
			if (gridModel.isRowVisible(row))
				break;
			row++;
		}
		return row;
	}

	/**
	 * Last visible row.
	 * 
	 * @return
	 */
	public int getLastRow() {
		checkWidget();
		int row = getTableRowCount() - 1;
		while (isDataRow(row)) {
			if (gridModel.isRowVisible(row))
				break;
			row--;
		}
		return row;
	}

	/**
	 * Nearest visible col to the left of col.
	 * 
	 * @param col
	 * @return
	 */
	public int getLeftCol(int col) {
		checkWidget();
		// When nothing visible is found, the returned index is the first non-data col reached, not
		// col itself.
		int result = col - 1;
		while (isDataCol(result)) {
			if (gridModel.isColVisible(result))
				return result;
			result--;
		}
		return result;
	}

	/**
	 * Nearest visible col to the right of col.
	 * 
	 * @param col
	 * @return
	 */
	public int getRightCol(int col) {
		checkWidget();
		int result = col + 1;
		while (isDataCol(result)) {
			if (gridModel.isColVisible(result))
				return result;
			result++;
		}
		return result;
	}

	/**
	 * Nearest visible row above row.
	 * 
	 * @param row
	 * @return
	 */
	public int getUpRow(int row) {
		checkWidget();
		int result = row - 1;
		while (isDataRow(result)) {
			if (gridModel.isRowVisible(result))
				return result;
			result--;
		}
		return result;
	}

	/**
	 * Nearest visible row below row.
	 * 
	 * @param row
	 * @return
	 */
	public int getDownRow(int row) {
		checkWidget();
		int result = row + 1;
		while (isDataRow(result)) {
			if (gridModel.isRowVisible(result))
				return result;
			result++;
		}
		return result;
	}

	/**
	 * First selectable cell inside cellRect.
	 * 
	 * @param cellRect
	 * @param containFixed
	 */
	private Point getFirstCell(Rectangle cellRect, boolean containFixed) {
		if (cellRect == null)
			cellRect = this.getTableDataCellRect();

		// Starting one before cellRect.x lets getRightCol consider cellRect.x itself.
		int col = this.getRightCol(cellRect.x - 1);
		int row = this.getDownRow(cellRect.y - 1);
		if (containFixed) {
			col = Math.max(col, this.getFirstCol(true));
			row = Math.max(row, this.getFirstRow(true));
		}
		Point result = new Point(col, row);
		while (result.y < cellRect.y + cellRect.height) {
			while (result.x < cellRect.x + cellRect.width) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);

				if (this.isCellSelectable(cr.x, cr.y)) {
					// Cells with an empty drawn area, such as hidden ones, are passed over even
					// when selectable.
					if (!this.getTableCellRectArea(cr).isEmpty()) {
						// The span origin is returned, not the probed position inside the span.
						result.x = cr.x;
						result.y = cr.y;
						return result;
					}
				}
				// Jumping past the span's right edge ensures each span is tested only once per
				// row.
				result.x = this.getRightCol(cr.x + cr.width - 1);
			}

			// Each row restarts at the first col found above, not at cellRect.x.
			result.x = col;
			result.y = this.getDownRow(result.y);
		}
		return null;
	}

	/**
	 * Last selectable cell inside cellRect.
	 * 
	 * @param cellRect
	 * @return
	 */
	private Point getLastCell(Rectangle cellRect) {
		if (cellRect == null)
			cellRect = getTableDataCellRect();
		// Starting at the exclusive right edge lets getLeftCol consider the last col of cellRect.
		int col = getLeftCol(cellRect.x + cellRect.width);
		int row = getUpRow(cellRect.y + cellRect.height);
		Point result = new Point(col, row);
		while (result.y >= cellRect.y) {
			while (result.x >= cellRect.x) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (this.isCellSelectable(result.x, result.y)) {
					if (!this.getTableCellRectArea(cr).isEmpty()) {
						result.x = cr.x;
						result.y = cr.y;
						return result;
					}
				}
				// Continuing left of cr.x skips the rest of a span that is wider than one col.
				result.x = this.getLeftCol(cr.x);
			}

			result.x = col;
			result.y = this.getUpRow(result.y);
		}
		return null;
	}

	/**
	 * First selectable cell of the row.
	 * 
	 * @param row
	 * @param containFixed
	 */
	private Point getHomeCell(int row, boolean containFixed) {
		Point result = new Point(this.getFirstCol(containFixed), row);
		while (result.x < this.getTableColCount()) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					// Unlike getFirstCell, this returns the probed position, which can lie inside
					// a span rather than at its origin.
					return result;
				}
			}
			result.x = this.getRightCol(cr.x + cr.width - 1);
		}
		return null;
	}

	/**
	 * Last selectable cell of the row.
	 * 
	 * @param row
	 * @return
	 */
	private Point getEndCell(int row) {

		Point result = new Point(this.getTableColCount() - 1, row);
		// Col 0 is never examined.
		while (result.x > 0) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.x = this.getLeftCol(cr.x);
		}
		return null;
	}

	/**
	 * First selectable cell of the col.
	 * 
	 * @param col
	 * @param containFixed
	 */
	private Point getTopCell(int col, boolean containFixed) {
		Point result = new Point(col, this.getFirstRow(containFixed));
		while (result.y < this.getTableRowCount()) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.y = this.getDownRow(cr.y + cr.height - 1);
		}
		return null;
	}

	/**
	 * Last selectable cell of the col.
	 * 
	 * @param col
	 * @return
	 */
	private Point getBottomCell(int col) {
		Point result = new Point(col, this.getTableRowCount() - 1);
		// Row 0 is never examined.
		while (result.y > 0) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.y = this.getUpRow(cr.y);
		}
		return null;
	}

	/**
	 * Next cell to the left inside cellRect; with circle it wraps to the end of the row above.
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getLeftCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		Rectangle curCellSpanRect = this.getCellSpanRect(col, row);
		if (cellRect == null)
			cellRect = this.getTableDataCellRect();

		Point result = new Point(col - 1, row);
		while (result.y >= cellRect.y) {
			while (result.x >= cellRect.x) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				// Cells of the span the caller stands in are skipped, so moving from inside a span
				// leaves it in one step.
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty()) {
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.x = this.getLeftCol(cr.x);
			}

			// Without circle, reaching the left edge of cellRect in this row ends the search with
			// null.
			if (circle) {
				// The wrap goes to the last col of cellRect in the next visible row above.
				result.x = cellRect.x + cellRect.width - 1;
				result.y = this.getUpRow(result.y);
			} else
				return null;
		}
		return null;
	}

	/**
	 * Next cell to the right inside cellRect; with circle it wraps to the start of the row below.
	 * 
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getRightCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		final Rectangle curCellSpanRect = this.getCellSpanRect(col, row);

		if (cellRect == null)
			cellRect = this.getTableDataCellRect();
		Point result = new Point(col + 1, row);
		while (result.y < cellRect.y + cellRect.height) {
			while (result.x < cellRect.x + cellRect.width) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty())
					{
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.x = this.getRightCol(cr.x + cr.width - 1);
			}

			if (circle) {
				result.x = cellRect.x;
				result.y = this.getDownRow(result.y);
			} else
				return null;
		}
		return null;
	}

	/**
	 * Next cell above inside cellRect; with circle it wraps to the bottom of the col to the left.
	 * 
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getUpCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		Rectangle curCellSpanRect = this.getCellSpanRect(col, row);

		if (cellRect == null)
			cellRect = this.getTableDataCellRect();
		Point result = new Point(col, row - 1);
		// The search runs column by column, so a wrap moves to the bottom of the col to the left.
		while (result.x >= cellRect.x) {
			while (result.y >= cellRect.y) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty())
					{
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.y = this.getUpRow(cr.y);
			}

			if (circle) {
				result.x = this.getLeftCol(result.x);
				result.y = cellRect.y + cellRect.height - 1;
			} else
				return null;
		}
		return null;
	}

	/**
	 * Next cell below inside cellRect; with circle it wraps to the top of the col to the right.
	 * 
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getDownCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		Rectangle curCellSpanRect = this.getCellSpanRect(col, row);

		if (cellRect == null)
			cellRect = this.getTableDataCellRect();
		Point result = new Point(col, row + 1);
		// The search runs column by column, so a wrap moves to the top of the col to the right.
		while (result.x < cellRect.x + cellRect.width) {
			while (result.y < cellRect.y + cellRect.height) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty())
					{
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.y = this.getDownRow(cr.y + cr.height - 1);
			}

			if (circle) {
				result.x = this.getRightCol(result.x);
				result.y = cellRect.y;
			} else
				return null;
		}
		return null;
	}

	private void showMessageBox(int style, String title, String message) {
		MessageBox box = new MessageBox(this.getShell(), style);
		box.setText(title);
		box.setMessage(message);
		box.open();
	}

	/**
	 * Preferred width of the col, measured over cells that do not span several cols.
	 * 
	 * @param col
	 * @return
	 */
	private int getColPreferredWidth(int col) {
		// -1 stays when no renderer reports a size.
		int result = -1;
		
		// The GC holds a platform graphics resource and is disposed once the loop ends.
		GC gc = new GC(this);
		for (int i = 1; i < this.getTableRowCount(); i++) {
			// A null result means the cell belongs to no span.
			Rectangle cr = this.spanRectList.getSpanRect(col, i);
			if (cr == null) {
				ICellModel cm = this.gridModel.getCellModel(col, i);
				ICellRenderer cd = this.getCellRenderer(col, i, cm);
				if (cd != null) {
					Point pt = cd.getCellPreferredSize(gc, cm, col, i, this.gridModel.getColWidth(col),
							this.gridModel.getRowHeight(i));
					if (pt != null && pt.x > result) 
						result = pt.x;
				}
			} else {
				// Spans wider than one col are left out, because their width is shared with other
				// cols.
				if(cr.width == 1)
				{
					ICellModel cm = this.gridModel.getCellModel(cr.x, cr.y);
					ICellRenderer cd = this.getCellRenderer(cr.x, cr.y, cm);
					if (cd != null) {
						Point pt = cd.getCellPreferredSize(gc, cm, cr.x, cr.y, 
							this.gridModel.getColWidth(cr.x),this.gridModel.getRowHeight(cr.y));
						if (pt != null && pt.x > result) 
							result = pt.x;
					}
					// A one-col span is measured once at its origin, and the row index then jumps
					// past its remaining rows.
					i= i + cr.height - 1;
				}
			}
		}
		gc.dispose();
		return result;
	}

	/**
	 * Preferred height of the row, measured over cells that do not span several rows.
	 * 
	 * @param row
	 * @return
	 */
	private int getRowPreferredHeight(int row) {
		int result = -1;
		
		GC gc = new GC(this);
		for (int i = 1; i < this.getTableColCount(); i++) {
			Rectangle cr = this.spanRectList.getSpanRect(i, row);
			if (cr == null) {
				ICellModel cm = this.gridModel.getCellModel(i, row);
				ICellRenderer cd = this.getCellRenderer(i, row, cm);
				if (cd != null) {
					Point pt = cd.getCellPreferredSize(gc, cm, i, row, this.gridModel.getColWidth(i),
							this.gridModel.getRowHeight(row));
					if (pt != null && pt.y > result) 
						result = pt.y;
				}
			} else {
				// Spans taller than one row are left out, because their height is shared with
				// other rows.
				if(cr.height == 1)
				{
					ICellModel cm = this.gridModel.getCellModel(cr.x, cr.y);
					ICellRenderer cd = this.getCellRenderer(cr.x, cr.y, cm);
					if (cd != null) {
						Point pt = cd.getCellPreferredSize(gc, cm, cr.x, cr.y, 
							this.gridModel.getColWidth(cr.x),this.gridModel.getRowHeight(cr.y));
						if (pt != null && pt.y > result) 
							result = pt.y;
					}
					// A one-row span is measured once at its origin, and the col index then jumps
					// past its remaining cols.
					i= i + cr.width - 1;
				}
			}
		}
		gc.dispose();
		return result;
	}

	/**
	 * Paints background, cells, drag tracker and selections, then lets the formula support listeners paint
	 * until one of them clears event.doit.
	 */
	protected void onPaint(Event event) {
		// The paint event's clip area is passed to each drawing step.
		Rectangle clipTabCellRect = new Rectangle(event.x, event.y, event.width, event.height);
		// Drawing order sets the stacking: background, then cells, then the drag tracker, and
		// selections on top.
		this.drawGridBackground(event.gc, clipTabCellRect);
		this.drawGridCells(event.gc, clipTabCellRect);
		if (this.getGridState() == 10)
			this.drawDragTracker(event.gc, clipTabCellRect);
		// Selections are drawn while focused, or always when selection hiding is off.
		if (!this.isHideSelection() || this.isFocused())
			this.drawSelections(event.gc, clipTabCellRect);
		// Listeners paint in list order after the grid. The first one that clears event.doit stops
		// all later listeners.
		for (int i = 0; i < this.formulaSupportListenerList.size(); i++) {
			IFormulaSupportListener listener = (IFormulaSupportListener) this.formulaSupportListenerList.get(i);
			listener.onPaint(event);
			if (!event.doit)
				break;
		}
	}
}
