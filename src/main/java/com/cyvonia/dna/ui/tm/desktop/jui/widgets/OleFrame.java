/*
 * Gives the frame a distinct widget type over InternalFrame. Construction only passes parent and
 * style to the superclass.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.InternalFrame;

import org.eclipse.swt.widgets.Composite;

public class OleFrame extends InternalFrame {

	/**
	 * 构造方法
	 * 
	 * @param parent
	 * @param style
	 */
	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
