package com.cyvonia.dna.ui.platform.lib;

import org.eclipse.swt.program.Program;

/**
 * Opens URLs the server asks for in the system's browser. Call on the UI thread.
 */
public class URLOpener {

    public static void openURL(String url) {
        if (!Program.launch(url)) {
            System.err.println("Cannot open " + url);
        }
    }

    /**
     * A URL relative to the UI server given as "host;port".
     */
    public static void openURL(String hostInfo, String relativeUrl) {
        openURL("http://" + hostInfo.replace(';', ':') + (relativeUrl.startsWith("/") ? "" : "/") + relativeUrl);
    }
}
