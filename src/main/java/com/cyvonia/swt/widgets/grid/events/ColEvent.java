package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class ColEvent extends TypedEvent {

	private static final long serialVersionUID = 7363086740849465983L;

	public static final int None = 0;

	/**
	 * 开始按住并且拉伸列
	 */
	public static final int ColResizeStart = 1;

	/**
	 * 不断拉伸列
	 */
	public static final int ColResizing = 2;

	/**
	 * 完成拉伸列
	 */
	public static final int ColResizeFinish = 3;

	/**
	 * 当列被折叠时
	 */
	public static final int ColFold = 4;

	/**
	 * 当列展开时
	 */
	public static final int ColExpand = 5;

	/**
	 * 添加之前
	 */
	public static final int ColBeforeAdd = 6;

	/**
	 * 添加之后
	 */
	public static final int ColAfterAdd = 7;

	/**
	 * 删除之前
	 */
	public static final int ColBeforeDel = 8;

	/**
	 * 删除之后
	 */
	public static final int ColAfterDel = 9;

	public int detail;

	public int col;

	public int colCount;

	public int width;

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
	public ColEvent(Event e) {
		// x carries the column index and count the column count. width is the column width.
		super(e);
		this.detail = e.detail;
		this.col = e.x;
		this.colCount = e.count;
		this.width = e.width;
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
		buf.append(super.toString());
		// Drops the closing "}" of TypedEvent's text so fields can be appended before it is closed
		// again.
		buf.setLength(buf.length() - 1);
		buf.append(" detail=");//$NON-NLS-1$
		// Only None to ColExpand are named. The add and delete codes append nothing after
		// "detail=".
		switch (this.detail) {
		case None:
			buf.append("None");//$NON-NLS-1$
			break;
		case ColResizeStart:
			buf.append("ColResizeStart");//$NON-NLS-1$
			break;
		case ColResizing:
			buf.append("ColResizing");//$NON-NLS-1$
			break;
		case ColResizeFinish:
			buf.append("ColResizeFinish");//$NON-NLS-1$
			break;
		case ColFold:
			buf.append("ColFold");//$NON-NLS-1$
			break;
		case ColExpand:
			buf.append("ColExpand");//$NON-NLS-1$
			break;
		}

		buf.append(" col="); //$NON-NLS-1$
		buf.append(this.col);
		buf.append(" colCount="); //$NON-NLS-1$
		buf.append(this.colCount);
		buf.append(" width=");//$NON-NLS-1$
		buf.append(this.width);
		buf.append(" doit=");//$NON-NLS-1$
		buf.append(this.doit);
		buf.append("}"); //$NON-NLS-1$
		return buf.toString();
	}

}
