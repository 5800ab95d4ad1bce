package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class CellSelectionEvent extends TypedEvent {

	private static final long serialVersionUID = -3639102349493978905L;

	public static final int None = 0;

	/**
	 * 新增加一个区域
	 */
	public static final int SelectionAdd = 1;

	/**
	 * 当选择发生变化的时候调用
	 */
	public static final int SelectionChange = 2;

	/**
	 * 当用鼠标或按键选择得到元素的时候调用
	 */
	public static final int SelectionFinish = 3;

	/**
	 * 清除所有的选择区域
	 */
	public static final int SelectionClear = 4;

	/**
	 * 当前选中点发生变化
	 */
	public static final int CurrentCellChange = 5;

	/**
	 * 当前选中点将要变化（可否决）
	 */
	public static final int CurrentCellChanging = 6;

	public int detail;

	public int col;

	public int row;

	public int colCount;

	public int rowCount;

	/** false vetoes a CurrentCellChanging. */
	public boolean doit;

	/**
	 * The constructor.
	 * 
	 * @param e
	 *            the standard notification class.
	 */
	public CellSelectionEvent(Event e) {
		// The selection range comes from Event fields: x is col, y is row, width is colCount and
		// height is rowCount.
		super(e);
		this.detail = e.detail;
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
		buf.append(super.toString());
		// Drops the closing "}" of TypedEvent's text so fields can be appended before it is closed
		// again.
		buf.setLength(buf.length() - 1);
		buf.append(" detail="); //$NON-NLS-1$
		// Unknown detail values append nothing after "detail=".
		switch (this.detail) {
		case None:
			buf.append("None");//$NON-NLS-1$
			break;
		case SelectionAdd:
			buf.append("SelectionAdd");//$NON-NLS-1$
			break;
		case SelectionChange:
			buf.append("SelectionChange");//$NON-NLS-1$
			break;
		case SelectionFinish:
			buf.append("SelectionFinish");//$NON-NLS-1$
			break;
		case SelectionClear:
			buf.append("SelectionClear");//$NON-NLS-1$
			break;
		case CurrentCellChange:
			buf.append("CurrentCellChange");//$NON-NLS-1$
			break;
		}

		buf.append(" col="); //$NON-NLS-1$
		buf.append(this.col);
		buf.append(" row="); //$NON-NLS-1$
		buf.append(this.row);
		buf.append(" colCount="); //$NON-NLS-1$
		buf.append(this.colCount);
		buf.append(" rowCount="); //$NON-NLS-1$
		buf.append(this.rowCount);
		buf.append("}"); //$NON-NLS-1$
		return buf.toString();
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}
}
