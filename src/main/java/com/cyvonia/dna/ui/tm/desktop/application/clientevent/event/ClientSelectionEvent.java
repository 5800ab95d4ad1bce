/*
 * Selection event for client scripts that keeps the SWT event in a protected field for subclasses
 * to read.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.event;

import org.eclipse.swt.events.SelectionEvent;

public class ClientSelectionEvent extends ClientEvent {
	protected SelectionEvent event;

	public ClientSelectionEvent(SelectionEvent event) {
		super(event);
		this.event = event;
	}

}
