package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Bridges one typed grid listener to SWT's untyped Listener. The wrapped listener must implement
 * the interface that matches every event type this adapter is registered for. Otherwise the cast
 * in that branch throws ClassCastException.
 */
public class GridEventListenerAdapter implements Listener {
	private GridEventListener listener;

	public GridEventListenerAdapter(GridEventListener listener) {
		this.listener = listener;
	}
	
	public void handleEvent(Event e) {
		// Dispatches on the grid event type. Unknown types are ignored.
		switch (e.type) {
			case GridEventConsts.GridDataChangeEvent: {
				GridDataChangeListener listener = (GridDataChangeListener)this.listener;
				GridDataChangeEvent evt = new GridDataChangeEvent(e);
				listener.dataChanged(evt);
				// Writing doit back lets the listener veto the pending action in the code that
				// fired the event.
				e.doit = evt.doit;
				break;
			}
			case GridEventConsts.CellEvent: {
				CellEventListener listener = (CellEventListener)this.listener;
				CellEvent evt = new CellEvent(e);
				// An unmatched detail invokes no callback. doit is still copied back unchanged.
				switch (evt.detail) {
					case 1: {
						listener.beforeDrawCell(evt);
						break;
					}
					case 2: {
						listener.beforeCellEdit(evt);
						break;
					}
					case 3: {
						listener.afterCellEdit(evt);
						break;
					}
					case 4: {
						listener.hyperLinkClick(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
			case GridEventConsts.ColEvent: {
				ColEventListener listener = (ColEventListener)this.listener;
				ColEvent evt = new ColEvent(e);
				switch (evt.detail) {
					case 1: {
						listener.columnResizeStart(evt);
						break;
					}
					case 2: {
						listener.columnResizing(evt);
						break;
					}
					case 3: {
						listener.columnResizeFinish(evt);
						break;
					}
					case 4: {
						listener.columnFold(evt);
						break;
					}
					case 5: {
						listener.columnExpand(evt);
						break;
					}
					case 6: {
						listener.columnBeforeAdd(evt);
						break;
					}
					case 7: {
						listener.columnAfterAdd(evt);
						break;
					}
					case 8: {
						listener.columnBeforeDel(evt);
						break;
					}
					case 9: {
						listener.columnAfterDel(evt);
						break;
					}
				}
				e.doit = evt.doit;
				break;
			}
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
				switch (evt.detail) {
					case 1: {
						listener.selectionAdd(evt);
						break;
					}
					case 2: {
						listener.selectionChange(evt);
						break;
					}
					case 3: {
						listener.selectionFinish(evt);
						break;
					}
					case 4: {
						listener.selectionClear(evt);
						break;
					}
					case 5: {
						listener.currentCellChange(evt);
						break;
					}
					case 6: {
						listener.currentCellChanging(evt);
						e.doit = evt.doit;
						break;
					}
				}
				break;
			}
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
				listener.gridStateChange();
				break;
			}
			case GridEventConsts.ContentClearEvent: {
				ContentClearListener listener = (ContentClearListener)this.listener;
				ContentClearEvent evt = new ContentClearEvent(e);
				switch (evt.detail) {
					case 1: {
						listener.beforeClear(evt);
						break;
					}
					case 2: {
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
				switch (evt.detail) {
					case 1: {
						listener.beforeCellMerge(evt);
						break;
					}
					case 2: {
						listener.afterCellMerge(evt);
						break;
					}
					case 3: {
						listener.beforeCellUnMerge(evt);
						break;
					}
					case 4: {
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
