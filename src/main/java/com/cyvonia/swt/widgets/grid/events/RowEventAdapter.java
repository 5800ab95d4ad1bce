/*
 * Implements every RowEventListener callback with an empty body, so a subclass overrides only the
 * resize, fold, expand, add or delete hooks it needs.
 */
package com.cyvonia.swt.widgets.grid.events;

public class RowEventAdapter implements RowEventListener {

	public void rowResizeStart(RowEvent e) {
	}

	public void rowResizing(RowEvent e) {
	}

	public void rowResizeFinish(RowEvent e) {
	}

	public void rowFold(RowEvent e) {
	}

	public void rowExpand(RowEvent e) {
	}

	public void rowAfterAdd(RowEvent e) {
	}

	public void rowAfterDel(RowEvent e) {
	}

	public void rowBeforeAdd(RowEvent e) {
	}

	public void rowBeforeDel(RowEvent e) {
	}
}
