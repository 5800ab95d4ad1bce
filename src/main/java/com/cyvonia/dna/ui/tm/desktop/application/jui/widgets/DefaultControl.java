/*
 * A plain SWT Composite subclass that passes parent and style straight to Composite.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import org.eclipse.swt.widgets.Composite;

public class DefaultControl extends Composite {

	public DefaultControl(Composite parent, int style) {
		super(parent, style);
	}

}
