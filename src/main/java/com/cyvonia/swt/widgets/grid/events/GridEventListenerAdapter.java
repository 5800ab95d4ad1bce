/*
 * Turns each untyped SWT Event raised for the grid into a typed event object, chooses the callback
 * first by grid event type and then by the event's detail code, and calls it on the one wrapped
 * listener. For most types the typed event's doit flag is written back to e after dispatch, which
 * is how a listener's veto reaches the code that sent the event. Scroll and state-change events
 * never write doit back, and selection events do so only for CurrentCellChanging.
 */
package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Bridges one typed grid listener to SWT's untyped Listener. The wrapped listener must implement
 * the interface that matches every event type this adapter is registered for. Otherwise the cast
 * in that branch throws ClassCastException.
 */
public class GridEventListenerAdapter implements Listener {
	/**
	 * The single wrapped listener, fixed at construction and cast afresh in each branch of
	 * handleEvent.
	 */
	private GridEventListener listener;

	public GridEventListenerAdapter(GridEventListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each call builds a new typed event from e, so nothing a listener stores in one event carries
	 * over to the next.
	 */
	public void handleEvent(Event e) {
		// Dispatches on the grid event type. Unknown types are ignored.
		switch (e.type) {
			// There is no detail switch here: dataChanged runs for every event of this type.
			case GridEventConsts.GridDataChangeEvent: {
				GridDataChangeListener listener = (GridDataChangeListener)this.listener;
				GridDataChangeEvent evt = new GridDataChangeEvent(e);
				listener.dataChanged(evt);
				// Writing doit back lets the listener veto the pending action in the code that
				// fired the event.
				e.doit = evt.doit;
				break;
			}
			// Cell events have four details: drawing, start of an edit, verification and hyperlink
			// click.
			case GridEventConsts.CellEvent: {
				CellEventListener listener = (CellEventListener)this.listener;
				CellEvent evt = new CellEvent(e);
				// An unmatched detail invokes no callback. doit is still copied back unchanged.
				switch (evt.detail) {
					case CellEvent.DrawCell: {
						listener.beforeDrawCell(evt);
						break;
					}
					case CellEvent.CellEdit: {
						listener.beforeCellEdit(evt);
						break;
					}
					// The CellVerify detail is delivered through afterCellEdit, so a listener that
					// checks an edited value does it in that callback.
					case CellEvent.CellVerify: {
						listener.afterCellEdit(evt);
						break;
					}
					case CellEvent.HyperLink: {
						listener.hyperLinkClick(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
			// Column details cover resizing (start, during, finish), fold and expand, and before
			// and after add and delete; e.doit is written back whatever the detail, so a
			// listener's doit reaches the sender for each of them.
			case GridEventConsts.ColEvent: {
				ColEventListener listener = (ColEventListener)this.listener;
				ColEvent evt = new ColEvent(e);
				switch (evt.detail) {
					case ColEvent.ColResizeStart: {
						listener.columnResizeStart(evt);
						break;
					}
					case ColEvent.ColResizing: {
						listener.columnResizing(evt);
						break;
					}
					case ColEvent.ColResizeFinish: {
						listener.columnResizeFinish(evt);
						break;
					}
					case ColEvent.ColFold: {
						listener.columnFold(evt);
						break;
					}
					case ColEvent.ColExpand: {
						listener.columnExpand(evt);
						break;
					}
					case ColEvent.ColBeforeAdd: {
						listener.columnBeforeAdd(evt);
						break;
					}
					case ColEvent.ColAfterAdd: {
						listener.columnAfterAdd(evt);
						break;
					}
					case ColEvent.ColBeforeDel: {
						listener.columnBeforeDel(evt);
						break;
					}
					case ColEvent.ColAfterDel: {
						listener.columnAfterDel(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
			// Rows use the same nine-detail layout and doit write-back as columns.
			case GridEventConsts.RowEvent: {
				RowEventListener listener = (RowEventListener)this.listener;
				RowEvent evt = new RowEvent(e);
				switch (evt.detail) {
					case RowEvent.RowResizeStart: {
						listener.rowResizeStart(evt);
						break;
					}
					case RowEvent.RowResizing: {
						listener.rowResizing(evt);
						break;
					}
					case RowEvent.RowResizeFinish: {
						listener.rowResizeFinish(evt);
						break;
					}
					case RowEvent.RowFold: {
						listener.rowFold(evt);
						break;
					}
					case RowEvent.RowExpand: {
						listener.rowExpand(evt);
						break;
					}
					case RowEvent.RowBeforeAdd: {
						listener.rowBeforeAdd(evt);
						break;
					}
					case RowEvent.RowAfterAdd: {
						listener.rowAfterAdd(evt);
						break;
					}
					case RowEvent.RowBeforeDel: {
						listener.rowBeforeDel(evt);
						break;
					}
					case RowEvent.RowAfterDel: {
						listener.rowAfterDel(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
			// Only a CurrentCellChanging listener's doit is copied back: it can veto the move.
			case GridEventConsts.SelectionEvent: {
				CellSelectionEventListener listener = (CellSelectionEventListener)this.listener;
				CellSelectionEvent evt = new CellSelectionEvent(e);
				// Detail None (0) matches no case, so it calls nothing and leaves e.doit alone.
				switch (evt.detail) {
					case CellSelectionEvent.SelectionAdd: {
						listener.selectionAdd(evt);
						break;
					}
					case CellSelectionEvent.SelectionChange: {
						listener.selectionChange(evt);
						break;
					}
					case CellSelectionEvent.SelectionFinish: {
						listener.selectionFinish(evt);
						break;
					}
					case CellSelectionEvent.SelectionClear: {
						listener.selectionClear(evt);
						break;
					}
					case CellSelectionEvent.CurrentCellChange: {
						listener.currentCellChange(evt);
						break;
					}
					case CellSelectionEvent.CurrentCellChanging: {
						listener.currentCellChanging(evt);
						e.doit = evt.doit;
						break;
					}
				}
				break;
			}
			// Event.data tells a vertical scroll from a horizontal one.
			case GridEventConsts.ScrollEvent: {
				ScrollEventListener listener = (ScrollEventListener)this.listener;
				ScrollEvent evt = new ScrollEvent(e);
				// A false vert always goes to horiScroll; there is no third direction.
				if (evt.vert)
					listener.vertScroll(evt);
				else
					listener.horiScroll(evt);
				break;
			}
			// Copy and paste each have a before and an after callback.
			case GridEventConsts.CopyEvent: {
				CopyEventListener listener = (CopyEventListener)this.listener;
				CopyEvent evt = new CopyEvent(e);
				// Detail None (0) reaches no callback.
				switch (evt.detail) {
					case CopyEvent.BeforeCopy: {
						listener.beforeCopy(evt);
						break;
					}
					case CopyEvent.AfterCopy: {
						listener.afterCopy(evt);
						break;
					}
					case CopyEvent.BeforePaste: {
						listener.beforePaste(evt);
						break;
					}
					case CopyEvent.AfterPaste: {
						// AfterPaste is delivered to afterPatse, as the listener interface names
						// it.
						listener.afterPatse(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
			// No event object is built here, and doit is never touched.
			case GridEventConsts.StateChange: {
				GridStateListener listener = (GridStateListener)this.listener;
				// gridStateChange takes no arguments, so nothing about the change is passed on
				// from here.
				listener.gridStateChange();
				break;
			}
			case GridEventConsts.ContentClearEvent: {
				ContentClearListener listener = (ContentClearListener)this.listener;
				ContentClearEvent evt = new ContentClearEvent(e);
				// Clearing has only before and after details; any other value calls nothing but
				// still writes doit back.
				switch (evt.detail) {
					case ContentClearEvent.BeforeClear: {
						listener.beforeClear(evt);
						break;
					}
					case ContentClearEvent.AfterClear: {
						listener.afterClear(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
			case GridEventConsts.MergeEvent: {
				CellMergeListener listener = (CellMergeListener)this.listener;
				CellMergeEvent evt = new CellMergeEvent(e);
				// Merge and unmerge each get a before and an after callback, chosen by detail the
				// same way as in the other branches.
				switch (evt.detail) {
					case CellMergeEvent.BEFORE_MERGE: {
						listener.beforeCellMerge(evt);
						break;
					}
					case CellMergeEvent.AFTER_MERGE: {
						listener.afterCellMerge(evt);
						break;
					}
					case CellMergeEvent.BEFORE_UNMERGE: {
						listener.beforeCellUnMerge(evt);
						break;
					}
					case CellMergeEvent.AFTER_UNMERGE: {
						listener.afterCellUnMerge(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
		}
	}
}
