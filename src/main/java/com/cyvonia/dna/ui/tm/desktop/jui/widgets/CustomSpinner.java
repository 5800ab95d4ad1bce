/*
 * Spinner subclass whose preferred size comes from configured defaults instead of its content.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.common.defaults.PropertyDefaultValue;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class CustomSpinner extends Spinner{
	
	public CustomSpinner(Composite parent, int style) {
		super(parent, style);
		
	}
	
	/**
	 * Left empty so SWT permits subclassing Spinner.
	 */
	protected void checkSubclass () {
	}
	
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Each -1 hint takes its default; given hints pass through, so computeSize(80, -1) returns
		// (80, SPINNER_HEIGHT).
		if(wHint == -1) wHint = (Integer)PropertyDefaultValue.getValue("SPINNER_WIDTH");
		if(hHint == -1) hHint = (Integer)PropertyDefaultValue.getValue("SPINNER_HEIGHT");
		
		Point pt = new Point(wHint, hHint);
		return pt; 
		
	}

}
