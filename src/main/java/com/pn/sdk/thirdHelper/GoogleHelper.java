package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;

/**
 * Google sign-in's hook for activity results. Nothing in this program starts a Google flow, so
 * there is no result to take.
 */
public class GoogleHelper {
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
