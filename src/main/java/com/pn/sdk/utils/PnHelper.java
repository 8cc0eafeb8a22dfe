package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

public class PnHelper {
    /**
     * The id of the app's resource with that name and type, 0 when there is none.
     */
    public static int getIdentifier(String name, String type) {
        return PnApplication.mPnApplication.getResources().getIdentifier(name, type, PnApplication.mPnApplication.getPackageName());
    }

    /**
     * Tencent sign-in is not part of this build.
     */
    public static boolean hasTencent() {
        return false;
    }
}
