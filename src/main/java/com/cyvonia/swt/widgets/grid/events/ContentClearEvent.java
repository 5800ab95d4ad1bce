package com.cyvonia.swt.widgets.grid.events;

import java.util.List;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

public class ContentClearEvent extends TypedEvent {

	private static final long serialVersionUID = -3597594234667207459L;

	/**
	 * 未知事件
	 */
	public static final int None = 0;

	/**
	 * 内容被清除之前触发的
	 */
	public static final int BeforeClear = 1;

	/**
	 * 内容被清除之后触发的
	 */
	public static final int AfterClear = 2;

	/**
	 * 事件的细节参数
	 */
	public int detail;

	/**
	 * 被清除的区域列表
	 * 
	 */
	public List area;

	/**
	 * 是否执行后续事件
	 */
	public boolean doit;

	/**
	 * The constructor.
	 * 
	 * @param e
	 *            the standard notification class.
	 */
	public ContentClearEvent(Event e) {
		super(e);
		this.detail = e.detail;
		// e.data must be null or a List of Rectangle, because toString casts each element.
		this.area = (List) e.data;
		this.doit = e.doit;
	}

	/**
	 * Returns a string containing a concise, human-readable description of the
	 * receiver.
	 * 
	 * @return a string representation of the event
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		// Drops TypedEvent's closing "}" so the areas can be appended.
		buf.setLength(buf.length() - 1);

		switch (this.detail) {
		case None:
			buf.append(" detail=").append("None");
			break;
		case BeforeClear:
			buf.append(" detail=").append("BeforeClear");
			break;
		case AfterClear:
			buf.append(" detail=").append("AfterClear");
			break;
		}

		if (this.area != null) {
			for (int i = 0; i < this.area.size(); i++) {
				// Each cleared area is appended followed by ";".
				buf.append((Rectangle) this.area.get(i)).append(";");
			}
		}

		buf.append("}"); //$NON-NLS-1$
		return buf.toString();
	}
}
