/*
 * Copy step that writes, for each target cell, a new SimpleCellModel built from the source cell,
 * so targets never share the source model object.
 */
package com.cyvonia.swt.widgets.grid.operations.drag;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.SimpleCellModel;

/**
 * 内容复制
 */
public class ContentCopyOperation extends AbstractCopyOperation {
	/**
	 * Leaves gridView and name unset.
	 */
	public ContentCopyOperation() {
		super();
	}

	public ContentCopyOperation(String name, GridView gridView) {
		super(gridView, name);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.cyvonia.swt.widgets.grid.operations.drag.AbstractCopyOperation#copy(com
	 * .cyvonia.swt.widgets.grid.models.ICellModel, int, int)
	 */
	protected void copy(ICellModel cellModel, int targetX, int targetY) {
		SimpleCellModel newCellModel = new SimpleCellModel(cellModel);
		this.gridView.setCellModel(targetX, targetY, newCellModel, 1);
	}
}
