/*
 * Carries notice of a cell merge or unmerge, including the before or after stage, the affected
 * range and a doit flag. toString lists the detail and the range.
 */
package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class CellMergeEvent extends TypedEvent {

	private static final long serialVersionUID = 913766663385897888L;

	/**
	 * These are the values for detail, marking the before and after stages of merge and unmerge.
	 */
	public static final int NONE = 0;

	public static final int BEFORE_MERGE = 1;

	public static final int AFTER_MERGE = 2;

	public static final int BEFORE_UNMERGE = 3;

	public static final int AFTER_UNMERGE = 4;

	public int detail;

	/**
	 * 合并的范围
	 */
	public int col;

	/**
	 * 合并的范围
	 */
	public int row;

	/**
	 * 合并的范围
	 */
	public int colCount;

	/**
	 * 合并的范围
	 */
	public int rowCount;

	/**
	 * 是否往下执行
	 */
	public boolean doit;

	/**
	 * The constructor.
	 * 
	 * @param e
	 *            the standard notification class.
	 */
	public CellMergeEvent(Event e) {
		super(e);
		this.detail = e.detail;
		// Event fields are reused as cell indices: x is the top-left column, y the top-left row,
		// and width and height are the column and row counts.
		this.col = e.x;
		this.row = e.y;
		this.colCount = e.width;
		this.rowCount = e.height;
		this.doit = e.doit;
	}

	/**
	 * Returns a string containing a concise, human-readable description of the
	 * receiver.
	 * 
	 * @return a string representation of the event
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// toString does not start from super.toString(), and an unknown detail adds nothing. A
		// BEFORE_MERGE of 2×3 cells at column 1, row 4 prints " detail=BeforeMerge col=1 row=4
		// colCount=2 rowCount=3}".
		switch (this.detail) {
		case NONE:
			buf.append(" detail=").append("None");
			break;
		case BEFORE_MERGE:
			buf.append(" detail=").append("BeforeMerge");
			break;
		case AFTER_MERGE:
			buf.append(" detail=").append("AfterMerge");
			break;
		case BEFORE_UNMERGE:
			buf.append(" detail=").append("BeforeUnmerge");
			break;
		case AFTER_UNMERGE:
			buf.append(" detail=").append("AfterUnmerge");
			break;
		}

		buf.append(" col=").append(this.col);
		buf.append(" row=").append(this.row);
		buf.append(" colCount=").append(this.colCount);
		buf.append(" rowCount=").append(this.rowCount);
		buf.append("}"); //$NON-NLS-1$
		return buf.toString();
	}

}
