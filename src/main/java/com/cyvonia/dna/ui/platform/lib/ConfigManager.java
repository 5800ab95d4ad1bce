package com.cyvonia.dna.ui.platform.lib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The platform's settings: platform.properties beside this class, then the file named by the
 * system property dna.config (if any), then a system property (-Dkey=value) of the same key.
 */
public class ConfigManager {

    private final Properties properties = new Properties();

    public ConfigManager() {
        load(ConfigManager.class.getResourceAsStream("/com/cyvonia/dna/ui/platform/platform.properties"));
        String file = System.getProperty("dna.config");
        if (file != null) {
            try {
                load(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void load(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            this.properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public String getProperty(String key) {
        return System.getProperty(key, this.properties.getProperty(key));
    }
}
