package com.cyvonia.dna.ui.platform.invoker;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;

/**
 * One service of the UI server, run by a ServiceInvokerExecutor: prepareRequest fills the request,
 * processResponse reads the reply.
 */
public interface ServiceInvoker {

    void prepareRequest(Request request);

    void processResponse(Response response) throws Exception;

    /**
     * null names the entry call.
     */
    String getServiceId();

    /**
     * An exclusive service is never sent while another exclusive one of the same executor is.
     */
    boolean isExclusive();

    /**
     * The main service tells whether the platform is connected; it is stopped when its page goes.
     */
    boolean isMainService();

    void stop();
}
