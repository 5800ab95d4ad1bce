/*
 * Lays out a two-column grid that holds an empty canvas beside a down-arrow button; no listeners
 * are attached, so neither control reacts to input.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ColorDropDown extends Composite {
	public ColorDropDown(Composite parent, int style) {
		super(parent, style);

		GridLayout gd = new GridLayout();
		gd.numColumns = 2;

		this.setLayout(gd);

		new Canvas(this, SWT.NONE);

		Button triggerButton = new Button(this, SWT.ARROW | SWT.DOWN);
		triggerButton.setText("button");
	}
}
