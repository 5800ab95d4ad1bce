/*
 * Listener base class that keeps an arbitrary target object. Subclasses implement synchronizing to
 * handle a SynchronizeEvent.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import java.util.EventListener;

public abstract class SynchronizeListener implements EventListener {

    public Object target;

    public SynchronizeListener(Object target) {
        this.target = target;
    }

    public abstract void synchronizing(SynchronizeEvent event);
}
