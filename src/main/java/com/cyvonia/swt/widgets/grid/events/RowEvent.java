/*
 * Typed form of a row event. The constructor copies the affected row, row count, height and doit
 * flag out of a raw SWT Event, and toString prints them with a readable phase name.
 */
package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class RowEvent extends TypedEvent {
	private static final long serialVersionUID = -1448632496223671022L;
	
	public static final int None = 0;
	public static final int RowResizeStart = 1;
	public static final int RowResizing = 2;
	public static final int RowResizeFinish = 3;
	public static final int RowFold = 4;
	public static final int RowExpand = 5;
	public static final int RowBeforeAdd = 6;
	public static final int RowAfterAdd = 7;
	public static final int RowBeforeDel = 8;
	public static final int RowAfterDel = 9;
	
	public int detail;
	public int row;
	public int rowCount;
	public int height;
	public boolean doit;

	/**
	 * The row index comes from the Event's y slot and the row count from its count slot, while x
	 * and width are not read.
	 */
	public RowEvent(Event e) {
		super(e);
		this.detail = e.detail;
		this.row = e.y;
		this.rowCount = e.count;
		this.height = e.height;
		this.doit = e.doit;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		// Drops the closing brace of the base text so the fields below land inside it; the brace
		// is added back at the end.
		buf.setLength(buf.length() - 1);
		buf.append(" detail=");
		switch (detail) {
			case None: buf.append("None"); break;
			case RowResizeStart: buf.append("RowResizeStart"); break;
			case RowResizing: buf.append("RowResizing"); break;
			case RowResizeFinish: buf.append("RowResizeFinish"); break;
			case RowFold: buf.append("RowFold"); break;
			case RowExpand: buf.append("RowExpand"); break;
		}
		
		buf.append(" row=" + row);
		buf.append(" rowCount=" + rowCount);
		buf.append(" height=" + height);
		buf.append(" doit=" + doit);
		buf.append("}");
		return buf.toString();
	}
}
