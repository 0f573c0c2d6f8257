/*
 * Application that exposes itself through static getters and, through lifecycle callbacks
 * registered on itself, tracks the currently resumed activity. MessageUtil uses that activity to
 * host its error dialogs.
 */
package com.callatra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** The application; keeps the resumed activity for dialogs. */
public class AppContext extends Application implements Application.ActivityLifecycleCallbacks {
    private static AppContext instance;
    /**
     * Set on resume, and cleared on pause only when the pausing activity is still the stored one.
     * That way a late pause from an older screen cannot clear a newer one.
     */
    private Activity resumed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static Activity getResumedActivity() {
        // Null before the application's onCreate and between a pause and the next resume.
        return instance == null ? null : instance.resumed;
    }

    @Override public void onActivityResumed(Activity a) { resumed = a; }
    @Override public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
    @Override public void onActivityCreated(Activity a, Bundle b) { }
    @Override public void onActivityStarted(Activity a) { }
    @Override public void onActivityStopped(Activity a) { }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    @Override public void onActivityDestroyed(Activity a) { }
}
