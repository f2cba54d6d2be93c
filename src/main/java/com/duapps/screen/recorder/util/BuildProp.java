/*
 * Loads the system build.prop file once into a Properties table and answers key lookups from it.
 * getInstance builds the single instance lazily with double-checked locking on a volatile field.
 * If loading throws, nothing is stored and the next call tries again.
 */
package com.duapps.screen.recorder.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class BuildProp {
    private static volatile BuildProp instance;

    private final Properties properties = new Properties();

    private BuildProp() throws IOException {
        File file = new File(Environment.getRootDirectory(), "build.prop");
        FileInputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            // Closing in finally releases the file even when parsing fails.
            in.close();
        }
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public static BuildProp getInstance() throws IOException {
        if (instance == null) {
            synchronized (BuildProp.class) {
                if (instance == null) {
                    instance = new BuildProp();
                }
            }
        }
        return instance;
    }

}
