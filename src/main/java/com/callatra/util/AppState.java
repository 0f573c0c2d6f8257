/*
 * Static yes/no checks over three sources: the config read through AppConfig, the "session" shared
 * preferences file, and the user id held by AppSession.
 */
package com.callatra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.callatra.app.AppConfig;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;

/** Answers read from the config and the session. */
public class AppState {
    private static SharedPreferences session() {
        return AppContext.getContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** The newest version name (config APP_VERSION) without its dots, read as one number. */
    public static boolean isNewVersionAvailable(int current) {
        // Dots are removed and the rest is read as digits, so "1.2.3" gives 123 and is compared
        // with current; an empty value gives 0.
        return StringUtil.toInt(AppConfig.getInstance().getString("APP_VERSION", "").replace(".", "")) > current;
    }

    public static boolean isMannaPayEnabled() {
        return AppConfig.getInstance().getBoolean("PAY_USE", false);
    }

    public static boolean isMultiStore() {
        // Only the exact value "Y" counts; a missing key reads as "" and gives false.
        return "Y".equals(session().getString("multiStore", ""));
    }

    public static boolean isMasterMode() {
        return "Y".equals(session().getString("masterMode", ""));
    }

    public static boolean isLoggedIn() {
        return StringUtil.isNotEmpty(AppSession.getInstance().getUserId());
    }

    public static void clearSession() {
        // Removes every key in the session file, not only the two flags read here; apply writes in
        // the background.
        session().edit().clear().apply();
    }
}
