// Stand-in for the Facebook SDK: logs the app events it is handed; Facebook's service can't be reached here.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;

/**
 * Only writes events to the Android log, while Facebook's logger batches them and sends them to
 * Facebook.
 */
public class AppEventsLogger {
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String appId, AccessToken token) {
        return new AppEventsLogger(appId);
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", appId + " logEvent " + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i("AppEventsLogger", appId + " logEvent " + eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i("AppEventsLogger", appId + " logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
