package com.cyvonia.dna.ui.platform.bundle;

import com.cyvonia.dna.ui.platform.application.AbstractDNAApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The applications that bundles offer to the platform, by name (e.g. "dnaui").
 */
public class ApplicationRegister {

    private static final Map<String, AbstractDNAApplication> applications = new ConcurrentHashMap<String, AbstractDNAApplication>();

    public static void register(String name, AbstractDNAApplication application) {
        applications.put(name, application);
    }

    public static AbstractDNAApplication getApplication(String name) {
        return applications.get(name);
    }
}
