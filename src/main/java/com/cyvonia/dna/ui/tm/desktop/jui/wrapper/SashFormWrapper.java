/*
 * A ControlWrapper built from a ControlBroker whose only addition is reporting the fixed type name
 * "SashForm" from getType.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

public class SashFormWrapper extends ControlWrapper {

	public SashFormWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "SashForm";
	}
}
