// Stand-in for the AppsFlyer SDK: logs what it is handed; the attribution service can't be reached here.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "logEvent " + eventName + " " + values);
    }

    public void setAdditionalData(Map<String, Object> data) {
        Log.i(TAG, "setAdditionalData " + data);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }
}
