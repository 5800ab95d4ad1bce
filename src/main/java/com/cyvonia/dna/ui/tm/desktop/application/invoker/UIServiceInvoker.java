/*
 * Base class for invokers whose requests belong to a session and entry point. prepareRequest puts
 * both values on the request; subclasses call it first and then add their own parameters, as the
 * remote and default invokers do.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.invoker.AbstractServiceInvoker;

public abstract class UIServiceInvoker extends AbstractServiceInvoker {

    protected String entryName;

    protected String sessionId;

    public UIServiceInvoker(String sessionId, String entryName) {
        super();
        this.entryName = entryName;
        this.sessionId = sessionId;
    }

    public void prepareRequest(Request request) {
        request.setParameter("entryName", this.entryName);
        request.setParameter("sessionId", this.sessionId);
    }

}
