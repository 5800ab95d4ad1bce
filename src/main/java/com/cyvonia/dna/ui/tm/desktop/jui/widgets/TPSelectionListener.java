/*
 * Lets code react to a finished selection drag in a TableLayoutPanel.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventListener;

/**
 * Called by a TableLayoutPanel when the selected cell range of a TableLayoutPanel has changed.
 */
public interface TPSelectionListener extends EventListener {
	void selectionHandle(TPSelectionEvent e);
}
