/*
 * Carries only its source panel; the new column sizes have to be read from the panel itself.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventObject;

/**
 * Raised when a column of a TableLayoutPanel was resized by dragging its grid line; the source is the TableLayoutPanel.
 */
public class ColumnResizeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ColumnResizeEvent(TableLayoutPanel source) {
		super(source);
	}
}
