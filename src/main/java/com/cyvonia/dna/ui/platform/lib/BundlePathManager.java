package com.cyvonia.dna.ui.platform.lib;

import java.io.File;

/**
 * The platform's folders on this machine.
 */
public class BundlePathManager {

    private final String tempImagePath;

    public BundlePathManager(String tempImagePath) {
        this.tempImagePath = tempImagePath.endsWith(File.separator) ? tempImagePath : tempImagePath + File.separator;
        new File(this.tempImagePath).mkdirs();
    }

    /**
     * The folder of the images downloaded from the current server, ending with a separator.
     */
    public String getCurrentTempImagePath() {
        return this.tempImagePath;
    }
}
