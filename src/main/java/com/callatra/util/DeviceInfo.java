/*
 * Reads the installed app's version name from PackageManager and the device's Settings.Secure
 * ANDROID_ID.
 */
package com.callatra.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.callatra.app.AppContext;

public class DeviceInfo {
    /** The installed app's version name, e.g. "1.0.0". */
    public static String getVersionName() {
        Context c = AppContext.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of passing the exception on.
            return "";
        }
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "" so callers get a String either way.
        return id == null ? "" : id;
    }
}
