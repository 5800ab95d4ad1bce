/*
 * Adapts a GridData store to the grid model interface: each getter checks its index and reads
 * through to gridData, and each setter writes to gridData only when the value differs, marks the
 * model modified and then notifies listeners with a GridModelEvent describing the affected range.
 * Deletions instead notify first and go ahead only if no listener cleared the event's doit flag.
 * Cell models are built on demand around cells fetched from gridData.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.grid.CellField;
import com.cyvonia.grid.GridCell;
import com.cyvonia.grid.GridData;
import com.cyvonia.grid.GridFieldList;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.print.GridPrinterFactory;
import com.cyvonia.swt.widgets.grid.print.IGridPrinter;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 表格数据模型
 */
public class GridDataModel extends AbstractGridModel {
	protected GridData gridData;
	/**
	 * Held apart from gridData; setDefaultBorder replaces it with a clone, while getDefaultBorder
	 * hands out the stored object itself.
	 */
	protected CellBorder defaultCellBorder;

	/**
	 * A null store is rejected up front, so every other method can use gridData without a null
	 * check.
	 */
	public GridDataModel(GridData gridData) {
		super();
		if (gridData != null) {
			this.gridData = gridData;
			defaultCellBorder = new CellBorder(2,
					new RGB(208, 215, 229));
		} else {
			throw new IllegalArgumentException("GridData引用为null！");
		}
	}

	/**
	 * 获取表格底层模型
	 * @return
	 */
	public GridData getGridData() {
		return gridData;
	}

	protected void checkCol(int col) {
		// Accepts 0 through getColCount() inclusive and throws IllegalArgumentException for
		// anything else.
		if (col < 0 || col > getColCount()) {
			throw new IllegalArgumentException("列序号\"" + col + "\"应该在0到"
					+ getColCount() + "之间！");
		}
	}

	protected void checkRow(int row) {
		if (row < 0 || row > getRowCount()) {
			throw new IllegalArgumentException("行序号\"" + row + "\"应该在0到"
					+ getRowCount() + "之间！");
		}
	}

	protected void checkCell(int col, int row) {
		// A failure from either check is rethrown with one message naming both coordinates, so the
		// caller no longer learns which index was out of range.
		try {
			checkCol(col);
			checkRow(row);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("单元格(" + col + "," + row
					+ ")在表格模型中不存在！");
		}
	}

	public CellBorder getDefaultBorder() {
		return defaultCellBorder;
	}

	public void setDefaultBorder(CellBorder border) {
		if (border != null) {
			defaultCellBorder = (CellBorder) border.clone();
		}
	}

	public int getColCount() {
		return gridData.getColCount();
	}

	public void setColCount(int colCount) {
		// Grows by appending at the current end or shrinks by deleting the trailing columns; for
		// example going from 8 to 5 deletes columns 5, 6 and 7 through deleteCols, which listeners
		// may veto.
		int count = getColCount();
		if (colCount > count) {
			insertCols(count, colCount - count);
		} else if (colCount < count) {
			deleteCols(colCount, count - colCount);
		}
	}

	public int getRowCount() {
		return gridData.getRowCount();
	}

	public void setRowCount(int rowCount) {
		int count = getRowCount();
		if (rowCount > count) {
			insertRows(count, rowCount - count);
		} else if (rowCount < count) {
			deleteRows(rowCount, count - rowCount);
		}
	}

	public int getHeaderColCount() {
		// A stored value below 1 is reported as 1, so there is at least one header column; for
		// example 0 reads as 1 and 3 reads as 3.
		return gridData.getScrollTopCol() < 1 ? 1 : gridData
				.getScrollTopCol();
	}

	public void setHeaderColCount(int headerColCount) {
		// The count must leave at least one body column: with 10 columns, 1 to 9 are accepted. An
		// unchanged value sends no event.
		if (headerColCount > 0 && headerColCount < getColCount()) {
			if (headerColCount != getHeaderColCount()) {
				gridData.setScrollTopCol(headerColCount);
				setModified(true);
				notifyGridModelListeners(GridModelEvent.HeaderColCountChange,
						0, 0, headerColCount, 0, null);
			}
		} else {
			throw new IllegalArgumentException("所设置的表头列数\""
					+ headerColCount + "\"不合法！");
		}
	}

	public int getHeaderRowCount() {
		return gridData.getScrollTopRow() < 1 ? 1 : gridData
				.getScrollTopRow();
	}

	public void setHeaderRowCount(int headerRowCount) {
		if (headerRowCount > 0 && headerRowCount < getRowCount()) {
			if (headerRowCount != getHeaderRowCount()) {
				gridData.setScrollTopRow(headerRowCount);
				setModified(true);
				notifyGridModelListeners(GridModelEvent.HeaderRowCountChange,
						0, 0, 0, headerRowCount, null);
			}
		} else {
			throw new IllegalArgumentException("所设置的表头行数\""
					+ headerRowCount + "\"不合法！");
		}
	}

	public int getColWidth(int col) {
		checkCol(col);
		return gridData.getColWidths(col);
	}

	public void setColWidth(int col, int width) {
		checkCol(col);
		// Reading the old width also validates col; the new width reaches listeners as an Integer
		// in the event data.
		if (width != getColWidth(col)) {
			gridData.setColWidths(col, width);
			setModified(true);
			notifyGridModelListeners(GridModelEvent.ColResize, col, 0, 0, 0,
					new Integer(width));
		}
	}

	public int getRowHeight(int row) {
		checkRow(row);
		return gridData.getRowHeights(row);
	}

	public void setRowHeight(int row, int height) {
		checkRow(row);
		if (height != getRowHeight(row)) {
			gridData.setRowHeights(row, height);
			setModified(true);
			notifyGridModelListeners(GridModelEvent.RowResize, 0, row, 0, 0,
					new Integer(height));
		}
	}

	public boolean isColVisible(int col) {
		checkCol(col);
		return gridData.getColVisible(col);
	}

	public void setColVisible(int col, boolean visible) {
		checkCol(col);
		if (isColVisible(col) != visible) {
			gridData.setColVisible(col, visible);
			setModified(true);
			if (visible) {
				notifyGridModelListeners(GridModelEvent.ColShow, col, 0, 1, 0,
						null);
			} else {
				notifyGridModelListeners(GridModelEvent.ColHide, col, 0, 1, 0,
						null);
			}
		}
	}

	public boolean isRowVisible(int row) {
		checkRow(row);
		return gridData.getRowVisible(row);
	}

	public void setRowVisible(int row, boolean visible) {
		checkRow(row);
		if (isRowVisible(row) != visible) {
			gridData.setRowVisible(row, visible);
			setModified(true);
			if (visible) {
				notifyGridModelListeners(GridModelEvent.RowShow, 0, row, 0, 1,
						null);
			} else {
				notifyGridModelListeners(GridModelEvent.RowHide, 0, row, 0, 1,
						null);
			}
		}
	}

	public boolean isColAutoWidth(int col) {
		checkCol(col);
		return gridData.getColAutoSize(col);
	}

	public void setColAutoWidth(int col, boolean autoWidth) {
		checkCol(col);
		if (autoWidth != isColAutoWidth(col)) {
			gridData.setColAutoSize(col, autoWidth);
			setModified(true);
			notifyGridModelListeners(GridModelEvent.ColSetAutoWidth, col, 0, 1,
					0, new Boolean(autoWidth));
		}
	}

	public boolean isRowAutoHeight(int row) {
		checkRow(row);
		return gridData.getRowAutoSize(row);
	}

	public void setRowAutoHeight(int row, boolean autoHeight) {
		checkRow(row);
		if (autoHeight != isRowAutoHeight(row)) {
			gridData.setRowAutoSize(row, autoHeight);
			setModified(true);
			notifyGridModelListeners(GridModelEvent.RowSetAutoHeight, 0, row, 0,
					1, new Boolean(autoHeight));
		}
	}

	public void insertCols(int col, int colCount) {
		// The position must be from 1 to the current count, and passing the count appends, as
		// setColCount does. The data changes before listeners hear of it.
		if (col > 0 && col <= getColCount()) {
			gridData.insertCol(col, colCount);
			setModified(true);
			notifyGridModelListeners(GridModelEvent.ColInsert, col, 0,
					colCount, 0, null);
		} else {
			throw new IllegalArgumentException("要插入的列位置\"" + col + "\"不是一个合法位置！");
		}
	}

	public void deleteCols(int col, int colCount) {
		checkCol(col);
		checkCol(col + colCount - 1);
		// Both ends of the range are checked; for example col 2 with colCount 3 checks columns 2
		// and 4. Listeners are told before the delete, so they still see the columns and can clear
		// doit to cancel, in which case nothing changes and the model stays unmodified.
		GridModelEvent event = notifyGridModelListeners(
				GridModelEvent.ColDelete, col, 0, colCount, 0, null);
		if (event.doit) {
			gridData.deleteCol(col, colCount);
			setModified(true);
		}
	}

	public void insertRows(int row, int rowCount) {
		if (row > 0 && row <= getRowCount()) {
			gridData.insertRow(row, rowCount);
			setModified(true);
			notifyGridModelListeners(GridModelEvent.RowInsert, 0, row, 0,
					rowCount, null);
		} else {
			throw new IllegalArgumentException("要插入的行位置\"" + row + "\"不是一个合法位置！");
		}
	}

	public void deleteRows(int row, int rowCount) {
		checkRow(row);
		checkRow(row + rowCount - 1);
		GridModelEvent event = notifyGridModelListeners(
				GridModelEvent.RowDelete, 0, row, 0, rowCount, null);
		if (event.doit) {
			gridData.deleteRow(row, rowCount);
			setModified(true);
		}
	}

	public ICellModel getCellModel(int col, int row) {
		checkCell(col, row);
		// Each call wraps the cell in a new GridCellModel, so two calls return distinct objects
		// over the same cell; a missing cell raises IllegalArgumentException.
		GridCell gc = gridData.getCellEx(col, row);
		
		if(null!=gc){
			GridCellModel cellModel = new GridCellModel(gc, gridData);
			return cellModel;
		}else{
			throw new IllegalArgumentException("无法取得单元格(" + col + "," + row
					+ ")的数据！");
		}
	}

	public void setCellModel(int col, int row, ICellModel cellModel) {
		setCellModel(col, row, cellModel, 0);
	}

	/**
	 * Like setCellModel(col, row, cellModel); the change event carries detail, the kind of the data
	 * change (JWTGrid.DATACHANGE_*, OTHERDATACHANGE).
	 */
	public void setCellModel(int col, int row, ICellModel cellModel, int detail) {
		checkCell(col, row);
		// A foreign ICellModel is wrapped in a new GridCellModel before being bound to the cell
		// fetched from gridData, and the cell is then stored back with setCell. The event is built
		// by hand so detail can be set, and it is skipped while stopEvents is set.
		GridCell cell = gridData.getCellEx(col, row);
		if (cellModel instanceof GridCellModel) {
			((GridCellModel) cellModel).setGridCell(cell);
		} else {
			GridCellModel gcm=new GridCellModel(cellModel, gridData);
			gcm.setGridCell(cell);
		}
		gridData.setCell(col, row, cell);
		setModified(true);
		if (!stopEvents) {
			GridModelEvent evt = new GridModelEvent(this, GridModelEvent.CellDataChange);
			evt.col = col;
			evt.row = row;
			evt.colCount = 1;
			evt.rowCount = 1;
			evt.detail = detail;
			notifyGridModelListeners(evt);
		}
	}

	public Rectangle getCellSpan(int col, int row) {
		checkCol(col);
		checkRow(row);
		Rectangle rect = null;
		// CellField bounds are inclusive, so left 2 and right 4 give width 3; null is returned
		// when expandCell finds no area.
		CellField area = gridData.expandCell(col, row);
		if (area != null) {
			rect = new Rectangle(area.left, area.top, area.right - area.left
					+ 1, area.bottom - area.top + 1);
		}
		return rect;
	}

	public void mergeCells(int col, int row, int colSpan, int rowSpan) {
		checkCol(col);
		checkCol(col + colSpan - 1);
		checkRow(row);
		checkRow(row + rowSpan - 1);
		// Spans become inclusive end indices, so col 1 with colSpan 3 covers columns 1 to 3. The
		// model is marked modified and the event sent only when gridData reports the merge
		// succeeded.
		if (gridData.mergeCells(col, row, col + colSpan - 1, row + rowSpan - 1)) {
			setModified(true);
			notifyGridModelListeners(GridModelEvent.CellMerge, col, row,
					colSpan, rowSpan, null);
		}
	}

	public void unmergeCell(int col, int row) {
		checkCol(col);
		checkRow(row);
		GridFieldList mergeRects = gridData.merges();
		CellField mergeRect = mergeRects.getMergeRect(col, row);
		// Only a call on the top-left cell of a merged area undoes it; any other cell inside the
		// area is ignored, as is a removal that reports nothing removed.
		if (mergeRect != null && mergeRect.left == col && mergeRect.top == row
				&& mergeRects.removeMergeRect(mergeRect) > 0) {
			setModified(true);
			notifyGridModelListeners(GridModelEvent.CellUnmerge, col, row, 0, 0,
					null);
		}
	}

	public OperationManager getOperationManager() {
		// This model supplies no operation manager, so callers receive null.
		return null;
	}

	public IGridPrinter getGridPrinter() {
		// A fresh printer is created from gridData on every call.
		return GridPrinterFactory.createPrinter(gridData);
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GridDataModel))
			return false;
		GridDataModel gm = (GridDataModel) o;
		return super.equals(o)
				&& gridData == null ? gm.gridData == null : gridData
				.equals(gm.gridData);
	}

	public int hashCode() {
		return super.hashCode() ^ gridData.hashCode();
	}

	public String toString() {
		return "GridDataModel {" + gridData.toString() + "}";
	}
}
