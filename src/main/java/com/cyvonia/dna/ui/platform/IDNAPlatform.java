package com.cyvonia.dna.ui.platform;

import com.cyvonia.dna.ui.platform.application.AbstractDNAApplication;
import com.cyvonia.dna.ui.platform.lib.BaseManager;
import com.cyvonia.dna.ui.platform.ui.DNAPlatformUI;

/**
 * The client platform an application runs in: its window, its server and its settings.
 */
public interface IDNAPlatform {

    DNAPlatformUI getDNAPlatformUI();

    AbstractDNAApplication getDNAApplication();

    PlatformURL getURL();

    BaseManager getBaseManager();

    /**
     * True when every service call blocks the UI thread (and no heart-beat runs).
     */
    boolean isServiceInvokedInBlockMode();

    /**
     * False after the last main service call failed.
     */
    boolean isConnected();
}
