/*
 * A wrapper with the scrollable behaviour of its parent class. It reports the type name
 * "ScrolledPanel".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;

public class ScrolledPanelWrapper extends ScrollableWrapper {

	public ScrolledPanelWrapper(ControlBroker control) {
		super(control);
	}

	public String getType() {
		return "ScrolledPanel";
	}
}
