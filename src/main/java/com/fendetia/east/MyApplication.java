/*
 * Application subclass that only defers to PnApplication's onCreate.
 */
package com.fendetia.east;

import com.pn.sdk.application.PnApplication;

public class MyApplication extends PnApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }


}
