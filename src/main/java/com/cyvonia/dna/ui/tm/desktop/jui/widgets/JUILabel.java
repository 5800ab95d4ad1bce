/*
 * Subclasses the SWT Label and overrides checkSubclass with an empty body so SWT allows the
 * subclass to be created.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * JUILabel --- 允许被继承的Label子类
 */
public class JUILabel extends Label {

	public JUILabel(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}

}
