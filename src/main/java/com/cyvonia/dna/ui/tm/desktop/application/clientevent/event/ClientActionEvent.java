/*
 * Wraps an SWT selection event as a client action event, adding nothing to ClientEvent.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.event;

import org.eclipse.swt.events.SelectionEvent;

public class ClientActionEvent extends ClientEvent {

	public ClientActionEvent(SelectionEvent event){
		super(event);
	}
}
