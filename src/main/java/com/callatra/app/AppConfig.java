/*
 * Process-wide singleton that only reads boolean and string values from the private preferences
 * file "config". Callers supply the default for a missing key.
 */
package com.callatra.app;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings (menu flags, server addresses, newest version), kept in SharedPreferences "config". */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up through AppContext on every call, so it works only once the application's onCreate
     * has set the context.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }
}
