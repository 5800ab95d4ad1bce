package com.cyvonia.dna.ui.platform;

/**
 * Where the platform points: the application name, the UI server and the entry path, written
 * "dnaui://host;port/entryName/arg1/arg2".
 */
public class PlatformURL {

    private final String application;
    private final String host;
    private final int port;
    private final String entryPath;

    public PlatformURL(String application, String host, int port, String entryPath) {
        this.application = application;
        this.host = host;
        this.port = port;
        this.entryPath = entryPath;
    }

    public String getApplication() {
        return this.application;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * "host;port": callers put the ':' back.
     */
    public String getHostInfo() {
        return this.host + ";" + this.port;
    }

    public String getEntryPath() {
        return this.entryPath;
    }

    @Override
    public String toString() {
        return this.application + "://" + getHostInfo() + this.entryPath;
    }
}
