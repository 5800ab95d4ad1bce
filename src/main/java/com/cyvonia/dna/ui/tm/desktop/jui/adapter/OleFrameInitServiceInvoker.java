/*
 * Sends the server a one-off "oleframe-init" request naming the frame's eid and whether its
 * embedded object was missing, passed as the string "true" or "false". The response is ignored,
 * and the request is marked non-exclusive.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

public class OleFrameInitServiceInvoker extends UIServiceInvoker {
	private String eid;
	private boolean failed;

	public OleFrameInitServiceInvoker(String sessionId, String entryName,
			String eid, boolean failed) {
		super(sessionId, entryName);
		this.eid = eid;
		this.failed = failed;
	}

	public void prepareRequest(Request request) {
		super.prepareRequest(request);
		request.setParameter("eid", eid);
		request.setParameter("failed", failed ? "true" : "false");
	}

	public void processResponse(Response response) throws Exception {
	}

	public String getServiceId() {
		return "oleframe-init";
	}

	public boolean isExclusive() {
		return false;
	}
}
