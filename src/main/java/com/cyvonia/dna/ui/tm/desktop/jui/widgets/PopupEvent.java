/*
 * Describes a popup open or close; closeReason and focusToText are filled only for closes.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventObject;

public class PopupEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Left at 0, which equals CLOSE_REASON_CLICK_TEXT, on open events.
	 */
	public int closeReason;
	public boolean focusToText;
	public ComboPanel widget;

	public PopupEvent(Object source) {
		super(source);
	}
	
}
