/*
 * Wraps a GridDataModel built from the given GridData and sends every structural, sizing,
 * visibility, cell and merge change through a GridModelOperation. That operation is executed on
 * the wrapped model and then stored in an OperationManager, which callers reach through
 * getOperationManager. Each such mutator passes a fixed numeric type code with column, row, count
 * and value arguments, and sets unused arguments to 0 or null. Reads, listener registration,
 * update batching, the modified flag, and the grid background, default border and extra-data
 * setters go straight to the wrapped model and are not recorded.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widgets.grid.operations.GridModelOperation;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.print.IGridPrinter;

import org.eclipse.swt.graphics.Rectangle;

public class UndoSupportGridDataModel implements IGridModel{
	
	/**
	 * Created in the constructor and never replaced, so every read and every recorded operation
	 * targets this one instance.
	 */
	private GridDataModel gridModel;
	/**
	 * Receives each executed operation in the order the mutators are called.
	 */
	private OperationManager operationMgr;

	public UndoSupportGridDataModel(GridData gridData){
		gridModel = new GridDataModel(gridData);
		operationMgr = new OperationManager();
	}

	/**
	 * Turns a new count into an insert or a delete at the end. With 5 columns, setColCount(8)
	 * inserts 3 at index 5 and setColCount(3) deletes 2 starting at index 3. An equal count
	 * records nothing.
	 */
	public void setColCount(int count) {
		int oldColCount = gridModel.getColCount();
		if(count > oldColCount)
			this.insertCols(oldColCount, count - oldColCount);
		else if(count < oldColCount)
			this.deleteCols(count, oldColCount - count);
	}

	/**
	 * Rows follow the same scheme, so a row-count change is recorded as an ordinary insert or
	 * delete of trailing rows.
	 */
	public void setRowCount(int count) {
		int oldRowCount = gridModel.getRowCount();
		if(count > oldRowCount)
			this.insertRows(oldRowCount, count - oldRowCount);
		else if(count < oldRowCount)
			this.deleteRows(count, oldRowCount - count);
	}

	public void setHeaderColCount(int count) {
		// Scalar values are boxed because the operation carries its value in a single Object
		// field.
		executeOperation(1, 0, 0, 0, 0, new Integer(count));
	}

	public void setHeaderRowCount(int count) {
		executeOperation(2, 0, 0, 0, 0, new Integer(count));
	}

	public void setColWidth(int col, int width) {
		executeOperation(14, col, 0, 0, 0, new Integer(width));
	}

	public void setRowHeight(int row, int height) {
		executeOperation(19, 0, row, 0, 0, new Integer(height));
	}

	public void setColAutoWidth(int col, boolean autoWidth) {
		executeOperation(16, col, 0, 0, 0, new Boolean(autoWidth));
	}

	public void setRowAutoHeight(int row, boolean autoHeight) {
		executeOperation(21, 0, row, 0, 0, new Boolean(autoHeight));
	}

	public void setColVisible(int col, boolean visible) {
		executeOperation(15, col, 0, 0, 0, new Boolean(visible));
	}

	public void setRowVisible(int row, boolean visible) {
		executeOperation(20, 0, row, 0, 0, new Boolean(visible));
	}

	/**
	 * Insert and delete pass only a position and a count; the value slot stays null.
	 */
	public void insertCols(int col, int count) {
		executeOperation(12, col, 0, count, 0, null);
	}

	public void deleteCols(int col, int count) {
		executeOperation(13, col, 0, count, 0, null);
	}

	public void insertRows(int row, int count) {
		executeOperation(17, 0, row, 0, count, null);
	}

	public void deleteRows(int row, int count) {
		executeOperation(18, 0, row, 0, count, null);
	}

	/**
	 * The caller's model object is handed to the operation as its value.
	 */
	public void setCellModel(int col, int row, ICellModel model) {
		executeOperation(5, col, row, 0, 0, model);
	}

	/**
	 * Merge puts the size of the merged block in the count slots; unmerge needs only the cell
	 * coordinates.
	 */
	public void mergeCells(int startCol, int startRow, int colCount, int rowCount) {
		executeOperation(3, startCol, startRow, colCount, rowCount, null);
	}

	public void unmergeCell(int col, int row) {
		executeOperation(4, col, row, 0, 0, null);
	}
	
	// Runs the operation on the wrapped model and records it for undo.
	private void executeOperation(int type, int col, int row, int colCount, int rowCount, Object val) {

		// The operation is bound to the wrapped model and a type code, and its public fields are
		// filled before execute is called.
		GridModelOperation operation = new GridModelOperation(gridModel, type);
		operation.col = col;
		operation.row = row;
		operation.colCount = colCount;
		operation.rowCount = rowCount;
		operation.data = val;

		// Executing before adding means an operation whose execute throws is never added to the
		// manager.
		operation.execute();
		operationMgr.addOperation(operation);
	}

	public GridData getGridData() {
		return gridModel.getGridData();
	}

	public boolean isModified() {
		return gridModel.isModified();
	}

	public void clearModified() {
		// Delegated directly, like the background, border and extra-data setters below, so none of
		// these changes is recorded in the operation manager.
		gridModel.clearModified();
	}

	public GridBackground getGridBackground() {
		return gridModel.getGridBackground();
	}

	public void setGridBackground(GridBackground background) {
		gridModel.setGridBackground(background);
	}

	public CellBorder getDefaultBorder() {
		return gridModel.getDefaultBorder();
	}

	public void setDefaultBorder(CellBorder border) {
		gridModel.setDefaultBorder(border);
	}

	public Object getExtData() {
		return gridModel.getExtData();
	}

	public void setExtData(Object extData) {
		gridModel.setExtData(extData);
	}

	public int getColCount() {
		return gridModel.getColCount();
	}

	public int getRowCount() {
		return gridModel.getRowCount();
	}

	public int getHeaderColCount() {
		return gridModel.getHeaderColCount();
	}

	public int getHeaderRowCount() {
		return gridModel.getHeaderRowCount();
	}

	public int getColWidth(int col) {
		return gridModel.getColWidth(col);
	}

	public int getRowHeight(int row) {
		return gridModel.getRowHeight(row);
	}

	public boolean isColAutoWidth(int col) {
		return gridModel.isColAutoWidth(col);
	}

	public boolean isRowAutoHeight(int row) {
		return gridModel.isRowAutoHeight(row);
	}

	public boolean isColVisible(int col) {
		return gridModel.isColVisible(col);
	}

	public boolean isRowVisible(int row) {
		return gridModel.isRowVisible(row);
	}

	public ICellModel getCellModel(int col, int row) {
		return gridModel.getCellModel(col, row);
	}

	public Rectangle getCellSpan(int col, int row) {
		return gridModel.getCellSpan(col, row);
	}

	public void addGridModelListener(GridModelListener l) {
		gridModel.addGridModelListener(l);
	}

	/**
	 * Batching is delegated unchanged, and each mutator called inside a batch still records its
	 * own operation.
	 */
	public void beginUpdate() {
		gridModel.beginUpdate();
	}

	public void endUpdate(GridModelEvent e) {
		gridModel.endUpdate(e);
	}

	public void removeGridModelListener(GridModelListener l) {
		gridModel.removeGridModelListener(l);
	}

	public OperationManager getOperationManager() {
		return this.operationMgr;
	}
	
	public IGridPrinter getGridPrinter(){
		return gridModel.getGridPrinter();
	}
	
	public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UndoSupportGridDataModel)) {
            return false;
        }
        UndoSupportGridDataModel other = (UndoSupportGridDataModel)obj;
        // Equality depends only on the wrapped model, so two wrappers with different operation
        // histories are equal when their grids are.
        return gridModel.equals(other.gridModel);
    }

    public int hashCode()
    {
        // Uses the wrapped model's hash so that it stays consistent with equals.
        return gridModel.hashCode();
    }

    public String toString()
    {
        return "UndoSupportGridDataModel {" + gridModel + "}";
    }
}
