/*
 * Registers a DNABrowserApplication under the name "dnaui" when the bundle starts, and keeps the
 * bundle context and its "config.properties" data file in static fields for other code to read. It
 * also tracks IExtensionRegistry services with itself as the customizer. When a registry appears,
 * an AdapterExtensionPointTracker is started on it. When that same registry object is removed, the
 * tracker is stopped and dropped.
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import com.cyvonia.dna.ui.platform.bundle.ApplicationRegister;
import com.cyvonia.dna.ui.tm.desktop.application.util.AdapterExtensionPointTracker;

import java.io.File;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class Activator
implements BundleActivator, ServiceTrackerCustomizer {

    private static File file;
    private static BundleContext context;

    private ServiceTracker registryTracker;
    private IExtensionRegistry registry;
    private AdapterExtensionPointTracker tracker;

    public static File getFile() {
        return file;
    }

    public void start(BundleContext context) throws Exception {
        DNABrowserApplication application = new DNABrowserApplication("dnaui");
        ApplicationRegister.register("dnaui", application);

        file = context.getDataFile("config.properties");
        Activator.context = context;
        // The static context must be set before open, because addingService reads it to fetch the
        // tracked service.
        this.registryTracker = new ServiceTracker(context, IExtensionRegistry.class.getName(), this);
        this.registryTracker.open();
    }

    public void stop(BundleContext context) throws Exception {
        Activator.context = null;
        // Closing the ServiceTracker calls removedService for each tracked service, which stops
        // the adapter tracker. That path does not use the static context, so nulling it first does
        // no harm.
        this.registryTracker.close();
    }

    /**
     * The service is returned even when it is not an IExtensionRegistry, so the ServiceTracker
     * still tracks it. Only registries start an adapter tracker.
     */
    public Object addingService(ServiceReference reference) {
        Object service = context.getService(reference);
        if (service instanceof IExtensionRegistry) {
            this.registry = (IExtensionRegistry)service;
            this.tracker = new AdapterExtensionPointTracker(this.registry);
            this.tracker.start();
        }
        return service;
    }

    public void modifiedService(ServiceReference reference, Object service) {
    }

    public void removedService(ServiceReference reference, Object service) {
        // Compares by identity, so only the registry that started the current tracker stops it.
        if (service == this.registry) {
            if (this.tracker != null) {
                this.tracker.stop();
                this.tracker = null;
            }
            this.registry = null;
        }
    }

    public static BundleContext getBundleContext() {
        return context;
    }

}
