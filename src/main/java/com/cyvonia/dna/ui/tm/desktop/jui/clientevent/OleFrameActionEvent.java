/*
 * A client event carrying the raw action string a page posted from an OleFrame, handed to
 * ole_action handlers.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;

public class OleFrameActionEvent extends ClientEvent {
	private String actionValue;

	public OleFrameActionEvent(String actionValue) {
		super(null);
		this.actionValue = actionValue;
	}

	public String getActionValue() {
		return actionValue;
	}
}
