/*
 * A ToolBar that always adds SWT.FLAT; the empty checkSubclass lets SWT accept it as a subclass.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class CustomToolBar2 extends ToolBar{
	public CustomToolBar2(Composite parent,int style){
		super(parent,style|SWT.FLAT);
	}
	@Override
	protected void checkSubclass() {
	}
}
