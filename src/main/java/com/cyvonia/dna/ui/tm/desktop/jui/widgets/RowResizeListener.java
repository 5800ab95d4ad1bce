/*
 * Lets code react to row drags; TableLayoutPanel calls rowResize once per finished drag.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventListener;

/**
 * Called by a TableLayoutPanel when a row of a TableLayoutPanel was resized by dragging its grid line.
 */
public interface RowResizeListener extends EventListener {
	void rowResize(RowResizeEvent e);
}
