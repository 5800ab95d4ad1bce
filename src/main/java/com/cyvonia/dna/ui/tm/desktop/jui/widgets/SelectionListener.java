/*
 * Callback interface whose single method receives a coordinate-carrying SelectionEvent.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
    public void selectionHandle(SelectionEvent e);
}
