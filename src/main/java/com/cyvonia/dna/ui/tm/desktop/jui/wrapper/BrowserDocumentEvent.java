/*
 * Client event built with a null argument, which BrowserWrapper fires as "init".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;

public class BrowserDocumentEvent extends ClientEvent {

	public BrowserDocumentEvent() {
		super(null);
	}

}
