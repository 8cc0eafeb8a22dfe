// Stand-in for AppLovin MAX's rewarded ad: a load succeeds once the AppLovin SDK is initialised and
// fails before; a loaded ad plays at once and rewards the user, all through the listener.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd implements MaxAd {
    private static final String TAG = "MaxRewardedAd";
    private final String adUnitId;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Gives a new ad on every call, where AppLovin MAX hands back one instance per ad unit.
        return new MaxRewardedAd(adUnitId, activity);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.getInstance(activity).isInitialized()) {
                    ready = true;
                    listener.onAdLoaded(MaxRewardedAd.this);
                } else {
                    listener.onAdLoadFailed(adUnitId, error(-1, "AppLovin SDK is not initialized"));
                }
            }
        });
    }

    public void showAd() {
        Log.i(TAG, "showAd " + adUnitId + " ready " + ready);
        if (!ready) {
            listener.onAdDisplayFailed(this, error(-23, "ad not ready"));
            return;
        }
        ready = false;
        // Every callback runs synchronously inside showAd, not as the video plays as in AppLovin
        // MAX.
        listener.onAdDisplayed(this);
        listener.onRewardedVideoStarted(this);
        listener.onRewardedVideoCompleted(this);
        listener.onUserRewarded(this, new MaxReward() {
            @Override
            public String getLabel() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        listener.onAdHidden(this);
    }

    private static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getMediatedNetworkErrorMessage() {
                return "";
            }
        };
    }
}
