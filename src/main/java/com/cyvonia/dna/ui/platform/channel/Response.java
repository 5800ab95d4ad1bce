package com.cyvonia.dna.ui.platform.channel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The UI server's reply to a Request: its body as UTF-8 text or as a stream.
 */
public class Response {

    private final HttpURLConnection connection;

    Response(HttpURLConnection connection) {
        this.connection = connection;
    }

    public String getResponseAsString() throws IOException {
        InputStream is = getResponseAsStream();
        try {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    public InputStream getResponseAsStream() throws IOException {
        return this.connection.getInputStream();
    }

    /**
     * -1 when the server did not give the length.
     */
    public int getContentLength() {
        return this.connection.getContentLength();
    }

    /**
     * Closes the connection; a read in progress ends.
     */
    public void abort() {
        this.connection.disconnect();
    }
}
