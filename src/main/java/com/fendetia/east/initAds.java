/*
 * Constructing initAds starts Google Mobile Ads with the given activity; completion is only logged
 * and no status is passed on.
 */
package com.fendetia.east;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InitializationListener;

public class initAds  {

    private static final String TAG = initAds.class.getSimpleName();

    /**
     * Initialization is a side effect of construction, and the object keeps no state.
     */
    public initAds(Activity act){
        initGoogleAds(act);
    }
    private void initGoogleAds(Activity act){
        // 使用其适配器初始化 Google Mobile Ads SDK。
        MobileAds.initialize(act, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
                Log.w(TAG, "onInitializationComplete: google Ads init");

            }
        });
    }

    private void initironsourceAds(Activity act){
        // Starts IronSource with the given activity and key, and only logs on completion.
        IronSource.init(act, "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.w(TAG, "onInitializationComplete: init Success");
            }
        });
    }

}
