/*
 * Reads one config value by key through the shared DbHelper. Only the value column is selected, so
 * Config is built from a row holding that single column.
 */
package com.callatra.entity.database.repository;

import com.callatra.entity.database.Config;
import com.callatra.entity.database.DbHelper;

/** The config table. */
public class ConfigRepository {
    private static final ConfigRepository INSTANCE = new ConfigRepository();

    public static ConfigRepository getInstance() {
        return INSTANCE;
    }

    /** The setting of the key, or null. */
    public Config getConfig(String key) {
        return DbHelper.getInstance().first(Config::new, "SELECT value FROM config WHERE key = ?", key);
    }
}
