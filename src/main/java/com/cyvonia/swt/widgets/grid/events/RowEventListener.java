/*
 * Declares one callback per row action: the start, progress and finish of a resize, fold and
 * expand, and before and after adding or deleting rows.
 */
package com.cyvonia.swt.widgets.grid.events;

public interface RowEventListener extends GridEventListener {
	public void rowResizeStart(RowEvent e);
	public void rowResizing(RowEvent e);
	public void rowResizeFinish(RowEvent e);
	public void rowFold(RowEvent e);
	public void rowExpand(RowEvent e);
	public void rowBeforeAdd(RowEvent e);
	public void rowAfterAdd(RowEvent e);
	public void rowBeforeDel(RowEvent e);
	public void rowAfterDel(RowEvent e);
}
