/*
 * Lets code react to column drags; TableLayoutPanel calls columnResize once per finished drag.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventListener;

/**
 * Called by a TableLayoutPanel when a column of a TableLayoutPanel was resized by dragging its grid line.
 */
public interface ColumnResizeListener extends EventListener {
	void columnResize(ColumnResizeEvent e);
}
