/*
 * Adds nothing to Composite apart from its own type.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.widgets.Composite;

/**
 * 行布局面板：子控件按服务端给出的行布局（layout "lt":1）排列。
 */
public class RowLayoutPanel extends Composite {

	public RowLayoutPanel(Composite parent, int style) {
		super(parent, style);
	}
}
