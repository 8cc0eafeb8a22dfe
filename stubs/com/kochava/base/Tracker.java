// Stand-in for the Kochava tracker SDK: logs what it is handed; there is no Kochava service here.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public class Tracker {
    private static final String TAG = "Kochava";

    public static void configure(Configuration configuration) {
        Log.i(TAG, "configure " + configuration.appGuid);
    }

    public static void sendEvent(Event event) {
        Log.i(TAG, "sendEvent " + event.type + " " + event.values);
    }

    public static class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static class Event {
        private final int type;
        private final StringBuilder values = new StringBuilder();

        public Event(int type) {
            this.type = type;
        }

        private Event with(String name, Object value) {
            values.append(name).append('=').append(value).append(' ');
            return this;
        }

        public Event setLevel(String level) {
            return with("level", level);
        }

        public Event setPrice(double price) {
            return with("price", price);
        }

        public Event setCurrency(String currency) {
            return with("currency", currency);
        }

        public Event setName(String name) {
            return with("name", name);
        }
    }
}
