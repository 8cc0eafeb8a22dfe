/*
 * Shows AppLovin MAX rewarded video ads and reports their progress to the app as
 * "PnSDKAdRewardsNotification" broadcasts carrying a status extra. getInstance builds the helper,
 * which initializes the SDK with a key from string resources. The SDK's init callback creates the
 * rewarded ad for a configured unit id, registers the helper as its listener and loads it. showAd
 * plays a ready ad, and the listener callbacks then broadcast start, complete, reward or cancel
 * and reload the ad after it is hidden or fails. Failed loads retry with growing delays counted in
 * retryAttempt.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;
import com.tds.tapdb.sdk.TapDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppLovinHelper implements MaxRewardedAdListener {
    private static final String TAG = "PnSDK AppLovinHelper";

    /**
     * Values of the "status" extra; receivers tell ad events apart by these strings.
     */
    private final String STATUS_CANCEL = "cancel";
    private final String STATUS_START = "start";
    private final String STATUS_COMPLETE = "complete";
    private final String STATUS_REWARD = "reward";
    /**
     * One Intent is reused for the start, complete and cancel broadcasts; a reward goes out on a
     * copy, so its label and amount stay off later broadcasts.
     */
    private Intent intent = new Intent("PnSDKAdRewardsNotification");

    /**
     * Static, and set only once the SDK has initialized and a unit id is configured; getInstance
     * treats null here as "setup not finished".
     */
    private static MaxRewardedAd rewardedAd;
    private static AppLovinHelper instance;
    /**
     * Number of load failures in a row, which drives the retry delay; onAdLoaded resets it to
     * zero.
     */
    private int retryAttempt;

    private AppLovinHelper(Activity mContext) {
        PnLog.v(TAG, "AppLovinHelper");
        initializeSdk(mContext);
    }

    /**
     * While rewardedAd is still null, each call discards the old helper and builds a new one,
     * which runs SDK initialization again.
     */
    public static AppLovinHelper getInstance(Activity mContext) {
        if (rewardedAd == null) {
            instance = null;
        }
        if (instance != null) {
            return instance;
        }
        instance = new AppLovinHelper(mContext);
        return instance;
    }


    private void initializeSdk(final Activity mContext) {
        PnLog.v(TAG, "initializeSdk()");
        // An empty key skips initialization entirely, so rewardedAd stays null and showAd only
        // ever sends cancel.
        String appLovinKey = PnApplication.mPnApplication.getString(PnHelper.getIdentifier("pn_applovin_sdk_key", "string"));
        if (TextUtils.isEmpty(appLovinKey)) {
            PnLog.d(TAG, "appLovinKey is empty,Do not initialize AppLovinSdk.");
            return;
        }
        try {
            AppLovinSdk.getInstance(mContext).setMediationProvider("max");
            AppLovinSdk.initializeSdk(mContext, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // AppLovin SDK is initialized, start loading ads
                    PnLog.i(TAG, "AppLovinSdk Initialized");
                    // The ad is created only inside this callback, so nothing can be shown until
                    // the SDK reports it is ready.
                    createRewardedAd(mContext);
                }
            });
        } catch (Exception e) {
            PnLog.e(TAG, "检查是否缺少AppLovin相关的库");
            e.printStackTrace();
        }
    }

    private void createRewardedAd(Activity mContext) {
        PnLog.i(TAG, "createRewardedAd");
        String adUnitId = PnConfigParameterUtil.getConfig("applovin_unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            PnLog.e(TAG, "adUnitId is empty! ");
            return;
        }
        PnLog.i(TAG, "adUnitId: " + adUnitId);
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, mContext);
        // The helper registers itself as listener, so every callback below runs on this instance.
        rewardedAd.setListener(this);
        // Load the first ad
        rewardedAd.loadAd();
    }

    public void showAd() {
        try {
            if (rewardedAd != null && rewardedAd.isReady()) {
                PnLog.i(TAG, "showAd");
                rewardedAd.showAd();
            } else {
                // Sends cancel right away so the caller gets an answer even when no ad is loaded.
                PnLog.i(TAG, "rewardedAd not Ready,send cancle");
                // putExtra overwrites the status left by an earlier broadcast on the shared
                // Intent.
                intent.putExtra("status", STATUS_CANCEL);
                PnApplication.mPnApplication.sendBroadcast(intent);
            }
        } catch (Exception e) {
            PnLog.e(TAG, "showAd(),检查是否缺少AppLovin相关的库");
            e.printStackTrace();
        }
    }

    public void showDebugAd(Activity mContext) {
        AppLovinSdk.getInstance(mContext).showMediationDebugger();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        PnLog.i(TAG, "onRewardedVideoStarted,send start.");
        intent.putExtra("status", STATUS_START);
        PnApplication.mPnApplication.sendBroadcast(intent);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        PnLog.i(TAG, "onRewardedVideoCompleted,send complete.");
        intent.putExtra("status", STATUS_COMPLETE);
        PnApplication.mPnApplication.sendBroadcast(intent);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        PnLog.i(TAG, "onUserRewarded,send reward.");
        String tapdb = PnConfigParameterUtil.getConfig("tapdb");
        if (!TextUtils.isEmpty(tapdb)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // Seventeen digits of local time down to milliseconds form the start of the order id.
            String timeStr = df.format(new Date(System.currentTimeMillis()));//毫秒时间戳 + 6位随机数
            PnLog.d(TAG, "timeStr:" + timeStr);
            // Math.random() lies in [0,1), so this always gives a six-digit number from 100000 to
            // 999999; a random value of 0.5 gives 5.5 * 100000 = 550000.
            int randomNum = (int) ((Math.random() * 9 + 1) * 100000);
            PnLog.d(TAG, "randomNum:" + randomNum);
            String orderId = timeStr + randomNum;
            PnLog.d(TAG, "orderId : " + orderId);
            TapDB.onCharge(orderId, "iap_applovin_reward", 10L, "USD", "applovin");
        }

        PnLog.d(TAG, "Rewarded user: " + reward.getAmount() + " " + reward.getLabel());
        // Built from the shared Intent, so it keeps the same action.
        Intent intent = new Intent(this.intent);
        intent.putExtra("status", STATUS_REWARD);
        intent.putExtra("label", reward.getLabel());
        intent.putExtra("amount", reward.getAmount());
        PnApplication.mPnApplication.sendBroadcast(intent);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        PnLog.i(TAG, "onAdLoaded.");
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        PnLog.i(TAG, "onAdDisplayed.");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        PnLog.i(TAG, "onAdHidden.");
        // Rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        PnLog.i(TAG, "onAdClicked.");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        PnLog.i(TAG, "onAdLoadFailed.send cancle");
        if (maxError != null) {
            PnLog.d(TAG, "maxError.getMessage(): " + maxError.getMessage());
            PnLog.d(TAG, "maxError.getMediatedNetworkErrorMessage(): " + maxError.getMediatedNetworkErrorMessage());
            PnLog.d(TAG, "maxError.getCode(): " + maxError.getCode());
        }

        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        // The retry delay will be increased by every failed attempt up to the max capped delay
        retryAttempt++;
        // The delay is 2 to the power min(6, retryAttempt) seconds: the first failure waits 2 s,
        // the third 8000 ms, and the sixth and later failures 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // A Handler made with no argument uses the Looper of the calling thread, so the reload is
        // posted back to the thread that delivered this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);

        // Cancel goes out on every failed load, including failures of the delayed retries.
        intent.putExtra("status", STATUS_CANCEL);
        PnApplication.mPnApplication.sendBroadcast(intent);

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        PnLog.i(TAG, "onAdDisplayFailed.");
        // Rewarded ad failed to display. Load the next ad.
        rewardedAd.loadAd();
        intent.putExtra("status", STATUS_CANCEL);
        PnApplication.mPnApplication.sendBroadcast(intent);
    }
}
