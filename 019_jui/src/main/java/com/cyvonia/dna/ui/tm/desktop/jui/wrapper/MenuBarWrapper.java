package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.MenuBar;

public class MenuBarWrapper extends CompositeWrapper {

	public MenuBarWrapper(ControlBroker controlBroker) {
		super(controlBroker);
	}

	protected MenuBar getWidget() {
		return (MenuBar) super.getWidget();
	}

	/**
	 * Type key for this wrapper. getWidget assumes the broker's widget is a MenuBar.
	 */
	public String getType() {
		return "MenuBar";
	}
}
