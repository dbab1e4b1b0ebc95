/*
 * Holds one shared Gson instance built with default settings.
 */
package app.config;

import java.util.Collections;

public abstract class ConfigDefaults {
    public static final com.google.gson.Gson defaultConfig = new com.google.gson.Gson();
}
