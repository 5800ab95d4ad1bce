/*
 * Holds one SWT cursor constant for a style, with a plain getter and setter.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A style cursor as an SWT cursor constant (SWT.CURSOR_*).
 */
public class CCursor {

	private int cursor;

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}
}
