package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the config table. */
public class Config {
    private final String value;

    public Config(Cursor c) {
        value = DbHelper.text(c, "value");
    }

    public String getValue() { return value; }
}
