/*
 * Polls the "state_monitor" service using only the inherited session and entry parameters. When
 * the JSON reply has "monitor-interval" set to the string "true", it asks the browser view to
 * synchronize its UI. isExclusive returns true, unlike the heart-beat invoker.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.monitor;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

import org.json.JSONObject;

public class StateMonitorServiceInvoker extends UIServiceInvoker {

    private BrowserPageView browser;

    public StateMonitorServiceInvoker(String sessionId, String entryName, BrowserPageView browser) {
        super(sessionId, entryName);
        this.browser = browser;
    }

    @Override
    public void prepareRequest(Request request) {
        super.prepareRequest(request);
    }

    @Override
    public void processResponse(Response response) throws Exception {
        JSONObject json = new JSONObject(response.getResponseAsString());
        // has() is checked first because getString throws JSONException for a missing key. Any
        // other value, including "false", does nothing.
        if (json.has("monitor-interval") && "true".equals(json.getString("monitor-interval"))) {
            browser.synchronizeUI(null);
        }
    }

    @Override
    public String getServiceId() {
        return "state_monitor";
    }

    public boolean isExclusive() {
        return true;
    }
}
