/*
 * Event passed to SynchronizeListener.synchronizing. It carries the browser view, which is also
 * the event source, and a list of widget actions, both in public fields that can be reassigned.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;

import java.util.EventObject;
import java.util.List;

public class SynchronizeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public BrowserPageView browser;

    public List<OutputWidgetAction> actionList;

    public SynchronizeEvent(BrowserPageView browser, List<OutputWidgetAction> actionList) {
        super(browser);
        this.browser = browser;
        this.actionList = actionList;
    }

}
