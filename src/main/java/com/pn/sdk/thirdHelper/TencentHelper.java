package com.pn.sdk.thirdHelper;

import android.content.Intent;

/**
 * Tencent sign-in's hook for activity results. Nothing in this program starts a Tencent flow
 * (PnHelper.hasTencent() is false), so there is no result to take.
 */
public class TencentHelper {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
