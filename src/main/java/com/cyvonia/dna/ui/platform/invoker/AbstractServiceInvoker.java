package com.cyvonia.dna.ui.platform.invoker;

/**
 * Defaults for the hooks an invoker does not override: not exclusive, not the main service,
 * nothing to stop.
 */
public abstract class AbstractServiceInvoker implements ServiceInvoker {

    public AbstractServiceInvoker() {
    }

    public boolean isExclusive() {
        return false;
    }

    public boolean isMainService() {
        return false;
    }

    public void stop() {
    }
}
