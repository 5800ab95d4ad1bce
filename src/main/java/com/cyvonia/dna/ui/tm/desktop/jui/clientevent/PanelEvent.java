/*
 * Wraps a PopupEvent for client event handling, exposing its close reason as the return code and
 * its focus-to-text flag.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.PopupEvent;

public class PanelEvent extends ClientEvent{

	private PopupEvent event;

	public PanelEvent(PopupEvent event) {
		super(null);
		this.event = event;
	}
	
	public int getReturnCode(){
		return event.closeReason;
	}
	
	public boolean isFocusToText(){
		return event.focusToText;
	}
	

}
