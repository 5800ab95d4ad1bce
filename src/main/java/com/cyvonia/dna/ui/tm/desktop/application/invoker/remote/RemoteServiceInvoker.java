/*
 * Passes a script-side remote call to the "client_remote_invoke" service and returns the answer to
 * a script callback. The request carries the remote service ID, with requestData encoded to a
 * string by the browser's JsonUtil.encode as its body. The reply is converted by
 * ClientEventInterpreter.dataTransfer, then passed with the callback to
 * ClientEventInterpreter.callFunction.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.remote;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientEventManager;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

import org.eclipse.swt.widgets.Display;

public class RemoteServiceInvoker extends UIServiceInvoker {

    private BrowserPageView browser;

    private String remoteServiceId;

    private Object requestData;

    private Object callback;

    public RemoteServiceInvoker(BrowserPageView browser, String remoteServiceId, Object requestData, Object callback) {
        super(browser.getSessionId(), browser.getEntryName());
        this.browser = browser;
        this.remoteServiceId = remoteServiceId;
        this.requestData = requestData;
        this.callback = callback;
    }

    public String getServiceId() {
        return "client_remote_invoke";
    }

    @Override
    public void prepareRequest(Request request) {
        super.prepareRequest(request);
        request.setParameter("remoteServiceId", remoteServiceId);
        request.setRequestDataType(1);

        ClientEventManager manager = browser.getClientEventManager();
        String str = (String) manager.callJSFunction("JsonUtil", "encode", requestData);
        request.setRequestData(str);
    }

    @Override
    public void processResponse(Response response) throws Exception {
        final Object o = browser.getClientEventManager().callJSFunction("ClientEventInterpreter", "dataTransfer",
                response.getResponseAsString());
        // syncExec runs the callback on the SWT UI thread and blocks this thread until it
        // finishes, while dataTransfer above runs on the calling thread. o is final so the
        // anonymous Runnable can capture it.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                browser.getClientEventManager().callJSFunction("ClientEventInterpreter", "callFunction", callback, o);
            }
        });
    }

}
