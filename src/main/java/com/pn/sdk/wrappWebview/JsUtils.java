package com.pn.sdk.wrappWebview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.pn.sdk.api.Api;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;

/**
 * The bridge between the SDK's pages and native code: the pages' scripts call it as "PnJsUtils",
 * off the main thread.
 */
public class JsUtils {
    private static final String TAG = "PnSDK JsUtils";
    private final Activity activity;

    public JsUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The sign-in page's account and password.
     */
    @JavascriptInterface
    public void signIn(String account, String password) {
        PnLog.d(TAG, "signIn: " + account);
        Api.getInstance().signIn(activity, account, password);
    }

    /**
     * The payment page's buy button.
     */
    @JavascriptInterface
    public void pay(final String productId, final String nonce) {
        PnLog.d(TAG, "pay: " + productId);
        executeMain(new Runnable() {
            @Override
            public void run() {
                Api.getInstance().pay(activity, productId, nonce);
            }
        });
    }

    /**
     * The review pages' button: this app's listing in the store.
     */
    @JavascriptInterface
    public void openStore() {
        PnUtils.startUrlByBrowser(activity, "market://details?id=" + activity.getPackageName(), false);
    }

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
