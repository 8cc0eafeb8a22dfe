// Stand-in for the TapDB analytics SDK: logs what it is handed; there is no TapDB service here.
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

public class TapDB {
    private static final String TAG = "TapDB";

    public static void setHost(String host) {
        Log.i(TAG, "setHost " + host);
    }

    public static void init(Context context, String appId, String channel, String version) {
        Log.i(TAG, "init " + appId + " channel " + channel + " version " + version);
    }

    public static void setUser(String userId) {
        Log.i(TAG, "setUser " + userId);
    }

    public static void setName(String name) {
        Log.i(TAG, "setName " + name);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public static void onCharge(String orderId, String product, long amount, String currency, String payment) {
        Log.i(TAG, "onCharge " + orderId + " " + product + " " + amount + " " + currency + " " + payment);
    }
}
