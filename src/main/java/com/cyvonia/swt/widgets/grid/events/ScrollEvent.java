/*
 * Typed form of a scroll Event that carries its detail code and whether the scroll is vertical.
 */
package com.cyvonia.swt.widgets.grid.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class ScrollEvent extends TypedEvent {
	private static final long serialVersionUID = 1586821511058306786L;
	
	public int detail;
	public boolean vert;
	
	public ScrollEvent(Event e) {
		super(e);
		this.detail = e.detail;
		// The Event's data must hold a non-null Boolean, because unboxing null throws
		// NullPointerException and any other type throws ClassCastException.
		this.vert = (Boolean)e.data;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		buf.setLength(buf.length() - 1);
		buf.append(" vert=" + vert);
		buf.append(" detail=" + detail);
		buf.append("}");
		return buf.toString();
	}
}
