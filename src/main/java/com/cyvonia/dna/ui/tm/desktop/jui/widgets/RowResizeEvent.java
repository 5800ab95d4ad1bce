/*
 * Carries only its source panel; the new row sizes have to be read from the panel itself.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventObject;

/**
 * Raised when a row of a TableLayoutPanel was resized by dragging its grid line; the source is the TableLayoutPanel.
 */
public class RowResizeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public RowResizeEvent(TableLayoutPanel source) {
		super(source);
	}
}
