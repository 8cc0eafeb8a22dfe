package com.pn.sdk.wrappWebview;

import android.os.Handler;
import android.os.Looper;

/**
 * The bridge between the SDK's pages and native code.
 */
public class JsUtils {
    private static final String TAG = "PnSDK JsUtils";

    /**
     * Runs the runnable on the main thread: at once when called there, else posted to it.
     */
    public static void executeMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
