package com.callatra.util;

/** Analytics events. The analytics service is not rebuilt here: the event is only logged. */
public class Tracker {
    public static void logEvent(String event) {
        LogUtil.debug("Tracker", event);
    }
}
