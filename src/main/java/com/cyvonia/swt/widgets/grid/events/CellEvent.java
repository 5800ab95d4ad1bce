package com.cyvonia.swt.widgets.grid.events;

import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.models.ICellModel;

import java.util.Hashtable;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

public class CellEvent extends TypedEvent {

	private static final long serialVersionUID = -1937799730504166283L;

	public static final int None = 0;

	/**
	 * Cell即将被绘制
	 */
	public static final int DrawCell = 1;

	/**
	 * Cell即将被编辑
	 */
	public static final int CellEdit = 2;

	/**
	 * Cell数据即将被验证
	 */
	public static final int CellVerify = 3;

	/**
	 * Cell被鼠标点击
	 */
	public static final int HyperLink = 4;

	/**
	 * Cell锁定前的事件
	 */
	public static final int CellLock = 5;

	/**
	 * 事件的细节参数
	 */
	public int detail;

	/**
	 * 此事件引起的网格的列
	 */
	public int col;

	/**
	 * 此事件引起的网格的行
	 */
	public int row;

	/**
	 * 此事件引起的图形上下文环境
	 */
	public GC gc;

	/**
	 * 此事件引起的编辑器
	 */
	public AbstractCellEditor editor;

	/**
	 * 此事件引起的网格的x坐标
	 */
	public int x;

	/**
	 * 此事件引起的网格的y坐标
	 */
	public int y;

	/**
	 * 此事件引起的网格的宽度
	 */
	public int width;

	/**
	 * 此事件引起的网格的高度
	 */
	public int height;

	/**
	 * 此事件引起的网格的对象模型
	 */
	public ICellModel model;

	/**
	 * 此事件执行标识
	 */
	public boolean doit;

	/**
	 * The constructor.
	 * 
	 * @param e
	 *            the standard notification class.
	 */
	public CellEvent(Event e) {
		super(e);
		this.detail = e.detail;
		this.x = e.x;
		this.y = e.y;
		this.width = e.width;
		this.height = e.height;
		this.gc = e.gc;
		this.doit = e.doit;
		// e.data must be null or a Hashtable with keys "row", "col", "model" and "editor". Any
		// other type throws ClassCastException.
		Hashtable data = (Hashtable) e.data;
		if (data != null) {
			Integer i = (Integer) data.get("row"); //$NON-NLS-1$
			// A missing key or null data leaves row and col at -1. model and editor stay null.
			this.row = (i == null ? -1 : i.intValue());
			i = (Integer) data.get("col"); //$NON-NLS-1$
			this.col = (i == null ? -1 : i.intValue());

			this.model = (ICellModel) data.get("model"); //$NON-NLS-1$
			this.editor = (AbstractCellEditor) data.get("editor"); //$NON-NLS-1$
		} else {
			this.row = -1;
			this.col = -1;
		}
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
		// Only None to CellVerify are named. Other detail values append nothing after "detail=".
		switch (this.detail) {
		case None:
			buf.append("None");//$NON-NLS-1$
			break;
		case DrawCell:
			buf.append("DrawCell");//$NON-NLS-1$
			break;
		case CellEdit:
			buf.append("CellEdit");//$NON-NLS-1$
			break;
		case CellVerify:
			buf.append("CellVerfy");//$NON-NLS-1$
			break;
		}

		buf.append(" col="); //$NON-NLS-1$
		buf.append(this.col);
		buf.append(" row="); //$NON-NLS-1$
		buf.append(this.row);
		buf.append(" x="); //$NON-NLS-1$
		buf.append(this.x);
		buf.append(" y="); //$NON-NLS-1$
		buf.append(this.y);
		buf.append(" witdh="); //$NON-NLS-1$
		buf.append(this.width);
		buf.append(" height="); //$NON-NLS-1$
		buf.append(this.height);
		buf.append(" gc="); //$NON-NLS-1$
		buf.append(this.gc);
		buf.append(" cellModel="); //$NON-NLS-1$
		buf.append(this.data);
		buf.append(" eidtor="); //$NON-NLS-1$
		buf.append(this.editor);
		buf.append(" doit="); //$NON-NLS-1$
		buf.append(this.doit);
		buf.append("}"); //$NON-NLS-1$
		return buf.toString();
	}

}
