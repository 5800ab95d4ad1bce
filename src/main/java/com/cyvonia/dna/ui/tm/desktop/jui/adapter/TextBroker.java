/*
 * Per-widget state for a CustomText: the model text, an optional description shown in its place,
 * and the flag TextAdapter uses to ignore modify events it caused.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomText;

import org.eclipse.swt.widgets.Widget;

public class TextBroker extends ControlBroker {
	public String text = "";
	public String description;

	public boolean fireMofifyEvent;

	public TextBroker(Widget widget) {
		super(widget);
		// Makes the broker reachable from the inner control's events through getData.
		this.getTextControl().getTextControl().setData(this);
	}

	public CustomText getTextControl() {
		return (CustomText) widget;
	}
}
