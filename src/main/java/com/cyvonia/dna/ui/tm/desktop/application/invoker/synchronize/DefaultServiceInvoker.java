/*
 * Opens a session. It sends the entry name with an empty session ID plus the entry arguments, and
 * keeps the reply text as the new session ID, read through getNewSessionId. Its service ID is
 * null.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

public class DefaultServiceInvoker extends UIServiceInvoker {

    private String newSessionId;

    private String entryArgs;

    public DefaultServiceInvoker(String entryName, String entryArgs) {
        super("", entryName);
        this.entryArgs = entryArgs;
    }

    @Override
    public void prepareRequest(Request request) {
        super.prepareRequest(request);
        request.setParameter("entryArgs", entryArgs);
    }

    public String getServiceId() {
        return null;
    }

    @Override
    public void processResponse(Response response) throws Exception {
        // newSessionId stays null until a response has been processed.
        newSessionId = response.getResponseAsString();
    }

    public String getNewSessionId() {
        return newSessionId;
    }

}
