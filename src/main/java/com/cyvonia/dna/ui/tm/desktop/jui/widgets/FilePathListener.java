/*
 * Called by FileChooser after each add, remove, clear or text edit.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventListener;

public interface FilePathListener extends EventListener {
	void pathChanged(FilePathEvent event);
}
