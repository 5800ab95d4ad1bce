/*
 * Keeps AdapterRegistry in step with the adapter contributions in the Eclipse extension registry.
 * start subscribes to changes on the extension point and then loads the contributions already
 * present; stop unsubscribes. The callbacks for added and removed extensions, and for whole
 * extension points, all come down to putting or removing one adapter per configuration element,
 * keyed by its name attribute.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;

/**
 * Registers the adapters contributed to the adapters extension point in AdapterRegistry, and
 * removes them again when their contribution goes. Each contribution is an element "adapter"
 * with the etype as "name" and the adapter class as "class"; each gets its own instance.
 */
public class AdapterExtensionPointTracker implements IRegistryEventListener {

    public static final String EXTENSION_POINT = "com.cyvonia.dna.ui.tm.desktop.adapters";

    private final IExtensionRegistry registry;

    public AdapterExtensionPointTracker(IExtensionRegistry registry) {
        this.registry = registry;
    }

    public void start() {
        // The listener is added before the present extensions are read, so a contribution that
        // arrives in between is not missed, though it may be handled twice.
        this.registry.addListener(this, EXTENSION_POINT);
        IExtensionPoint point = this.registry.getExtensionPoint(EXTENSION_POINT);
        // The point is null when no bundle declares it; in that case only later registry events
        // bring adapters.
        if (point != null) {
            this.added(point.getExtensions());
        }
    }

    public void stop() {
        this.registry.removeListener(this);
    }

    public void added(IExtension[] extensions) {
        for (IExtension extension : extensions) {
            for (IConfigurationElement element : extension.getConfigurationElements()) {
                try {
                    // createExecutableExtension builds a new instance from the class attribute. If
                    // that instance is not a WidgetAdapter, the cast throws a ClassCastException,
                    // which this catch block does not handle.
                    AdapterRegistry.put(element.getAttribute("name"),
                            (WidgetAdapter) element.createExecutableExtension("class"));
                } catch (CoreException e) {
                    // An element that fails to load is printed and skipped, so the remaining
                    // elements still register.
                    e.printStackTrace();
                }
            }
        }
    }

    public void removed(IExtension[] extensions) {
        for (IExtension extension : extensions) {
            for (IConfigurationElement element : extension.getConfigurationElements()) {
                // Only the name is passed, so whatever adapter is registered under that name at
                // this point is the one that gets removed.
                AdapterRegistry.remove(element.getAttribute("name"));
            }
        }
    }

    /**
     * The point itself comes or goes with its bundle, together with that bundle's contributions.
     */
    public void added(IExtensionPoint[] extensionPoints) {
        for (IExtensionPoint point : extensionPoints) {
            this.added(point.getExtensions());
        }
    }

    public void removed(IExtensionPoint[] extensionPoints) {
        for (IExtensionPoint point : extensionPoints) {
            this.removed(point.getExtensions());
        }
    }
}
