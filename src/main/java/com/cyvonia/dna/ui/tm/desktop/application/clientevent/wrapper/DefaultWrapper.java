/*
 * Wraps a DefaultControl and reports the type "Default". The constructor casts its WidgetBroker to
 * ControlBroker, so any other broker fails there with ClassCastException, and tooltip text is
 * accepted but ignored.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultControl;

/**
 * DefaultControl 包装类
 *
 */
public class DefaultWrapper extends ControlWrapper {

	public DefaultWrapper(WidgetBroker broker) {
		super((ControlBroker) broker);
	}

	@Override
	protected DefaultControl getWidget() {
		return (DefaultControl) super.getWidget();
	}

	@Override
	public String getType() {
		return "Default";
	}

	public void setToolTipText(String toolTipText) {
	}
}
