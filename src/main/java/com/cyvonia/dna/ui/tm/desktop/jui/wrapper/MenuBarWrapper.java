package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuBar;

public class MenuBarWrapper extends CompositeWrapper {

	public MenuBarWrapper(ControlBroker controlBroker) {
		super(controlBroker);
	}

	protected JQMenuBar getWidget() {
		return (JQMenuBar) super.getWidget();
	}

	/**
	 * Type key for this wrapper. The broker's widget is the adapter's JQMenuBar.
	 */
	public String getType() {
		return "MenuBar";
	}
}
