/*
 * Carries only its source panel; listeners read the new range with getSelection.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventObject;

/**
 * Raised when the selected cell range of a TableLayoutPanel has changed; the source is the TableLayoutPanel.
 */
public class TPSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TPSelectionEvent(TableLayoutPanel source) {
		super(source);
	}
}
