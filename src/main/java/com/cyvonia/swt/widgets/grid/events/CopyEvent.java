/*
 * Wraps a raw SWT Event as a typed copy/paste notification. The constructor copies the event's
 * generic fields into named ones, and toString prints them inside the base event's braces. The
 * detail constants mark the phase and the type constants mark copy versus cut.
 */
package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class CopyEvent extends TypedEvent {
	private static final long serialVersionUID = 3903899163853927261L;
	
	public static final int None = 0;
	public static final int BeforeCopy = 1;
	public static final int AfterCopy = 2;
	public static final int BeforePaste = 3;
	public static final int AfterPaste = 4;
	
	public static final int COPY = 0;
	public static final int CUT = 1;
	
	public int detail;    // None BeforeCopy AfterCopy BeforePaste AfterPaste
	public int col;
	public int row;
	public int colCount;
	public int rowCount;
	public Clipboard clipboard;
	public boolean doit;
	public int type;      // COPY CUT

	/**
	 * Remaps the generic Event slots: x and y become the starting column and row, width and height
	 * the column and row counts, and index the copy-or-cut type. data must be null or a Clipboard,
	 * or the cast throws ClassCastException.
	 */
	public CopyEvent(Event e) {
		super(e);
		this.detail = e.detail;
		this.col = e.x;
		this.row = e.y;
		this.colCount = e.width;
		this.rowCount = e.height;
		this.doit = e.doit;
		this.type = e.index;
		this.clipboard = (Clipboard)e.data;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		buf.setLength(buf.length() - 1);
		
		switch (detail) {
			case None: buf.append(" detail=").append("None"); break;
			case BeforeCopy: buf.append(" detail=").append("BeforeCopy"); break;
			case AfterCopy: buf.append(" detail=").append("AfterCopy"); break;
			case BeforePaste: buf.append(" detail=").append("BeforePaste"); break;
			case AfterPaste: buf.append(" detail=").append("AfterPaste"); break;
		};
		
		buf.append(" col=").append(this.col);
		buf.append(" row=").append(this.row);
		buf.append(" colCount=").append(this.colCount);
		buf.append(" rowCount=").append(this.rowCount);
		buf.append(" clipboard=").append(this.clipboard);
		buf.append("}");
		return buf.toString();
	}
}
