package com.cyvonia.dna.ui.tm.desktop.application.invoker.clientevent;

import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

/**
 * Fetches the client scripts (domain functions) of the entry from the server and registers them
 * with the page's client event manager.
 */
public class ClientScriptServiceInvoker extends UIServiceInvoker {

	private BrowserPageView browser;

	public ClientScriptServiceInvoker(BrowserPageView browser) {
		super(browser.getSessionId(), browser.getEntryName());
		this.browser = browser;
	}

	@Override
	public void processResponse(Response response) throws Exception {
		String script = response.getResponseAsString();
		if (script != null && script.trim().length() > 0) {
			browser.getClientEventManager().registeDomainFunctions(script);
		}
	}

	@Override
	public String getServiceId() {
		return "client_script";
	}

	@Override
	public boolean isExclusive() {
		return false;
	}
}
