/*
 * Builds the fragment arguments for each kind of SDK screen. Web pages point at an HTML file among
 * the app's assets, and page copies the launching intent's String extras onto that address as
 * query parameters so the page's script can read them. Permission and open-url screens get only
 * the values they need.
 */
package com.pn.sdk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * One bundle per screen type: the page's "url", with the intent's text extras as its query, and
 * "hiddenClose"; the sign-in pages hide the close button.
 */
public class PnFragmentParamsHelper {
    private static final String PAGES = "file:///android_asset/pnsdk/ui/assets/html/pages/";

    private static Bundle page(String page, Intent intent, boolean hiddenClose) {
        Uri.Builder url = Uri.parse(PAGES + page).buildUpon();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only String values are copied, so the permissions array and any number or flag
                // are skipped; for extras productId gem1 and nonce n1, the payment page opens at
                // payment.html?productId=gem1&nonce=n1, in the bundle's key order, with values
                // percent-encoded.
                if (value instanceof String) {
                    url.appendQueryParameter(key, (String) value);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url.build().toString());
        bundle.putBoolean("hiddenClose", hiddenClose);
        return bundle;
    }

    public static Bundle getPaymentParmas(Intent intent) {
        return page("payment.html", intent, false);
    }

    public static Bundle getAppReviewParams(Intent intent) {
        return page("storereview.html", intent, false);
    }

    public static Bundle getNavigateParams(Intent intent) {
        return page("usercenter.html", intent, false);
    }

    public static Bundle getServiceParams(Intent intent) {
        return page("service.html", intent, false);
    }

    /**
     * With no intent, the login page opens with no query.
     */
    public static Bundle getMainParams() {
        return page("login.html", null, true);
    }

    public static Bundle getRequestLoginParams(Intent intent) {
        return page("login.html", intent, true);
    }

    public static Bundle getRequestSmsLoginParams(Intent intent) {
        return page("login.html", intent, true);
    }

    /**
     * Holds only the permissions array that PnPermissionFragment reads.
     */
    public static Bundle getRequestPermissionParams(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("permissions", intent.getStringArrayExtra("permissions"));
        return bundle;
    }

    public static Bundle getOpenUrlParams(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("url", intent.getStringExtra("url"));
        return bundle;
    }
}
