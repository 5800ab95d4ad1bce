package com.cyvonia.dna.ui.platform.http;

import com.cyvonia.dna.ui.platform.AbstractDNAPlatform;
import com.cyvonia.dna.ui.platform.channel.Request;

/**
 * The platform that reaches its UI server over HTTP at http://HOST:PORT/dnaui/desktop (the
 * application type and the UI type in the path).
 */
public class HttpDNAPlatform extends AbstractDNAPlatform {

    public static final String SERVICE_PATH = "/dnaui/desktop";

    public HttpDNAPlatform() {
        super();
    }

    @Override
    public Request createRequest(String serviceId) {
        return new Request("http://" + getURL().getHost() + ":" + getURL().getPort() + SERVICE_PATH, serviceId);
    }
}
