/*
 * Subclasses CTabFolder without adding behaviour, passing parent and style straight through.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

public class JUITabFolder extends CTabFolder {

	public JUITabFolder(Composite parent, int style) {
		super(parent, style);
	}
}
