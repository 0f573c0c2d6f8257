/*
 * Holds one Otto Bus for the whole process, plus a BusEvent whose Type has CASH as its only value.
 */
package com.callatra.app;

import com.squareup.otto.Bus;

/** The app's one event bus. */
public class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    public static class BusEvent {
        public enum Type { CASH }

        public final Type type;

        public BusEvent(Type type) {
            this.type = type;
        }
    }
}
