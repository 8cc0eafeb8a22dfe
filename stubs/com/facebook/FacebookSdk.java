// Stand-in for the Facebook SDK: like the real SDK, it initialises itself when the app starts.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static boolean isInitialized() {
        return true;
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize");
    }
}
