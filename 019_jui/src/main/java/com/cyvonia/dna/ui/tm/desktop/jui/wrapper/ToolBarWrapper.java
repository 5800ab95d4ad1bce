package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;

import org.eclipse.swt.widgets.ToolBar;

public class ToolBarWrapper extends CompositeWrapper {

	public ToolBarWrapper(ControlBroker controlBroker) {
		super(controlBroker);
	}

	public String getType() {
		return "ToolBar";
	}

	/**
	 * Type key "ToolBar". The widget is cast to a plain ToolBar.
	 */
	protected ToolBar getWidget() {
		return (ToolBar) super.getWidget();
	}

}
