/*
 * Loads the bundle's plugin.xml into a private extension registry, then starts an
 * AdapterExtensionPointTracker on it. The test checks AdapterRegistry's "Window" entry through
 * three steps: registration on start, return to the unknown-etype fallback when the extensions are
 * removed, and a WindowAdapter again once they are contributed back. The registry tells the
 * tracker about changes asynchronously, so later checks poll through waitUntil.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WindowAdapter;

import java.io.FileInputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.Test;

/**
 * The bundle's plugin.xml in a registry: its adapter contributions come into AdapterRegistry
 * under their etype, go when the contribution is removed and come back when it is added.
 */
public class AdapterExtensionPointTrackerTest {

    @Test
    public void contributedAdaptersAreRegisteredAndRemoved() throws Exception {
        Object token = new Object();
        // One token serves as both master and user token, so this test may add and remove
        // contributions and stop the registry.
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
        IContributor contributor = ContributorFactorySimple.createContributor("com.cyvonia.dna.ui.tm.desktop");
        // in Equinox the bundle's plugin.xml is in the registry before its activator starts the tracker
        registry.addContribution(new FileInputStream("plugin.xml"), contributor, false, "plugin.xml", null, token);
        WidgetAdapter before = AdapterRegistry.get("Window");
        // An etype with no adapter gives this fallback, which is compared against after removal.
        WidgetAdapter fallback = AdapterRegistry.get("NoSuchType");
        AdapterExtensionPointTracker tracker = new AdapterExtensionPointTracker(registry);
        tracker.start();
        WidgetAdapter window = AdapterRegistry.get("Window");
        // The tracker registers the contributions that already exist when start runs, so the
        // lookup changes at once.
        assertTrue(window != before);
        assertEquals(WindowAdapter.class, window.getClass());

        for (IExtension extension : registry.getExtensionPoint(AdapterExtensionPointTracker.EXTENSION_POINT).getExtensions()) {
            registry.removeExtension(extension, token);
        }
        waitUntil(() -> AdapterRegistry.get("Window") == fallback);

        // contributed again (this also leaves AdapterRegistry as the other tests expect it)
        registry.addContribution(new FileInputStream("plugin.xml"), contributor, false, "plugin.xml", null, token);
        waitUntil(() -> AdapterRegistry.get("Window") instanceof WindowAdapter);
        // The tracker is stopped before the registry it listens to.
        tracker.stop();
        registry.stop(token);
    }

    /** The registry tells its listeners from a job of its own. */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, which is about 5 seconds, and then asserts the
        // final state.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
