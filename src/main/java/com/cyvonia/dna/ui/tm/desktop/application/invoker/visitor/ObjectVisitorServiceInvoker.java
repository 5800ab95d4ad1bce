/*
 * Invokes the object_visitor UI service and shows its reply in the status bar. The request is
 * prepared by UIServiceInvoker unchanged, and the response text becomes the system visitor text of
 * the "visitor" status item.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.visitor;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.platform.ui.status.IStatusItem;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.actions.VisitorStatusItem;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

public class ObjectVisitorServiceInvoker extends UIServiceInvoker {
	private BrowserPageView browser;

	public ObjectVisitorServiceInvoker(final String sessionId,
			final String entryName, final BrowserPageView browser) {
		super(sessionId, entryName);
		this.browser = browser;
	}

	public String getServiceId() {
		return "object_visitor";
	}

	@Override
	public void prepareRequest(Request request) {
		super.prepareRequest(request);
	}

	public void processResponse(Response response) throws Exception {
		IStatusItem item = browser.getPlatform().getDNAApplication()
				.getStatusBarItem("visitor");
		// With no such item the response is dropped; a registered item must be a VisitorStatusItem
		// or the cast throws.
		if (item != null) {
			VisitorStatusItem visitor = (VisitorStatusItem) item;
			visitor.setSystemVisitorText(response.getResponseAsString());
		}
	}

}
