/*
 * A client event telling init handlers whether the OleFrame's embedded object could not be found
 * after loading.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;

public class OleFrameInitEvent extends ClientEvent {
	private boolean failed;

	public OleFrameInitEvent(boolean failed) {
		super(null);
		this.failed = failed;
	}

	public boolean isFailed() {
		return this.failed;
	}
}
