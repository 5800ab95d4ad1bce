/*
 * Owns one BrowserPageView at a time for a platform and rebuilds it on demand. reconnect stores
 * the entry argument and builds a view with a new session. refresh rebuilds the view with the old
 * view's session id. stop, close and processException pass through to the current view, and do
 * nothing before the first view exists.
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import com.cyvonia.dna.ui.platform.IDNAPlatform;

public class BrowserPage {

    private String argument;
    private IDNAPlatform platform;

    private BrowserPageView pageView;

    public BrowserPage(IDNAPlatform platform) {
        this.platform = platform;
    }

    public BrowserPageView getPageView() {
        return this.pageView;
    }

    public synchronized void reconnect(String argument) {
        this.argument = argument;
        this.doRefresh(true);
    }

    public void refresh() {
        this.doRefresh(false);
    }

    public void doRefresh(boolean newSession) {
        String sessionId = null;
        if (this.pageView != null) {
            // The session id is read before dispose. With newSession true it becomes null, so
            // BrowserPageView.open requests a new session instead of reusing one.
            sessionId = newSession ? null : this.pageView.getSessionId();
            this.pageView.dispose();
        }
        this.pageView = new BrowserPageView(this.platform);
        this.pageView.open(this.argument, sessionId);
    }

    public void close() {
        if (this.pageView != null) {
            this.pageView.dispose();
        }
    }

    public void stop() {
        if (this.pageView != null) {
            pageView.getSynchronizeManager().setBlocked();
        }
    }

    public void processException() {
        if (this.pageView != null) {
            this.pageView.processException();
        }
    }
}
