package com.cyvonia.dna.ui.platform.lib;

/**
 * The platform's settings and local files.
 */
public class BaseManager {

    private final ConfigManager configManager;
    private final BundlePathManager bundlePathManager;
    private final TempFileManager tempFileManager;

    public BaseManager(ConfigManager configManager, String tempImagePath) {
        this.configManager = configManager;
        this.bundlePathManager = new BundlePathManager(tempImagePath);
        this.tempFileManager = new TempFileManager(this.bundlePathManager);
    }

    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    public BundlePathManager getBundlePathManager() {
        return this.bundlePathManager;
    }

    public TempFileManager getTempFileManager() {
        return this.tempFileManager;
    }
}
