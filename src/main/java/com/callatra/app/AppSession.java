/*
 * Singleton over the private preferences file "session". It has eleven string getters and three
 * setters, and each one maps to a fixed key.
 */
package com.callatra.app;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user and store, kept in SharedPreferences "session" as a login leaves them. */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as "" and never as null. Built strings such as the ST05_25_V01
        // fields therefore get an empty field rather than "null".
        return prefs().getString(key, "");
    }

    private void set(String key, String value) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get straight after a set sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public String getUserId() { return get("userId"); }
    public String getStoreId() { return get("storeId"); }
    public String getStoreName() { return get("storeName"); }
    public String getMasterStoreId() { return get("masterStoreId"); }
    public String getLoginId() { return get("loginId"); }
    public String getUserType() { return get("userType"); }
    public String getCenterCode() { return get("centerCode"); }
    public String getStoreCode() { return get("storeCode"); }
    public String getUserSeq() { return get("userSeq"); }
    public String getCustomerNo() { return get("customerNo"); }
    public String getThumbPath() { return get("thumbPath"); }

    public void setStoreId(String v) { set("storeId", v); }
    public void setStoreName(String v) { set("storeName", v); }
    public void setThumbPath(String v) { set("thumbPath", v); }
}
