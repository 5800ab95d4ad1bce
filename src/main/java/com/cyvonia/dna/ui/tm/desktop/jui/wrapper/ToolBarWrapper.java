/*
 * Exposes a broker-managed control as a toolbar wrapper, narrowing the inherited widget accessor
 * to CustomToolBar.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;

import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomToolBar;

public class ToolBarWrapper extends CompositeWrapper {

	public ToolBarWrapper(ControlBroker controlBroker) {
		super(controlBroker);
	}

	public String getType() {
		return "ToolBar";
	}

	/**
	 * Type key "ToolBar". The widget is the adapter's CustomToolBar.
	 */
	protected CustomToolBar getWidget() {
		// A widget of any other class makes this cast throw ClassCastException.
		return (CustomToolBar) super.getWidget();
	}

}
