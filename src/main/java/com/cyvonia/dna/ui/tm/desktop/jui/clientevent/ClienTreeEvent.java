/*
 * Wraps an SWT tree expand or collapse event in the client selection event type by handing it to
 * the superclass constructor.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;

import org.eclipse.swt.events.TreeEvent;

public class ClienTreeEvent extends ClientSelectionEvent {

	public ClienTreeEvent(TreeEvent event) {
		super(event);
	}

	

}
