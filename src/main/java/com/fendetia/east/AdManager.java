/*
 * Singleton that drives one AppLovin MAX rewarded ad and wraps the PnSDK calls for app review,
 * payment, price lookup and sign-out, reporting outcomes to SDKWrapper. loadRewardedVideoAd must
 * run first: it stores the activity and creates the ad on the UI thread, and showRewardedVideoAd
 * and the listener callbacks all dereference the rewardedAd it sets. The listener keeps a
 * per-showing rewarded flag, so the game gets at most one true result per display, and a false
 * result when the ad closes without a reward. After every close or failure the ad reloads itself,
 * with growing delays on load errors.
 */
package com.fendetia.east;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.pn.sdk.PnSDK;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.SDKWrapper;

public class AdManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AdManager AD_MANAGER = new AdManager();
    private static final String TAG = AdManager.class.getSimpleName();

    /**
     * Set by loadRewardedVideoAd and used only for the display-failure toast, so that toast needs
     * a prior load call.
     */
    private Activity mActivity;

    /**
     * Stays null until the UI-thread runnable in loadRewardedVideoAd runs; a show before then
     * throws NullPointerException.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures; it sets the backoff exponent and goes back to 0 on each
     * successful load.
     */
    private int retryAttempt;
    /**
     * Cleared only in onAdDisplayed, so both reward callbacks and onAdHidden read the value for
     * the current showing.
     */
    private boolean rewarded;//本次展示的奖励已通知游戏

    /**
     * @MethodDefault 构造函数
     */
    private AdManager() {
    }

    /**
     * @MethodGetInstance 获取单例
     */
    public static AdManager getInstance() {
        return AD_MANAGER;
    }

    /**
     * 广告回调
     */
    private MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        // Either this callback or onRewardedVideoCompleted may fire first; the shared flag makes
        // the second one a no-op, so true reaches the game once.
        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            if (!rewarded) {
                rewarded = true;
                SDKWrapper.getInstance().callJsSuccess(true);
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            if (!rewarded) {
                rewarded = true;
                SDKWrapper.getInstance().callJsSuccess(true);
            }
        }

        // Resetting here makes the next failure wait 2 s again instead of continuing the old
        // backoff.
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            retryAttempt = 0;
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            // Reset at the start of each showing, so a reward from the previous ad cannot suppress
            // this showing's false result on close.
            rewarded = false;
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // Reloads at once so the next show call finds an ad ready; a close with no reward
            // callback is then reported as false.
            rewardedAd.loadAd();
            if (!rewarded) {
                SDKWrapper.getInstance().callJsSuccess(false);
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            //广告加载失败后，按指数退避重新加载
            Log.w(TAG, "onAdLoadFailed: msg ====" + maxError.getMessage() + "=== code ===" + maxError.getCode());
            retryAttempt++;
            // Delay is 2^min(6, retryAttempt) seconds: the first failure waits 2 s, the second 4
            // s, the fifth 32 s, and the sixth and later are capped at 64 s (64000 ms).
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
            // Every load failure reports false to the game, whether or not a show is pending.
            SDKWrapper.getInstance().callJsSuccess(false);

            // new Handler() binds to the looper of the thread running this callback, so the
            // delayed loadAd runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            //广告展示失败后
            rewardedAd.loadAd();
            // Reloads first, then reports false and shows the toast through mActivity.
            SDKWrapper.getInstance().callJsSuccess(false);
            Toast.makeText(mActivity, "暫無可播放視頻廣告，請稍候再次嘗試", Toast.LENGTH_SHORT).show();
            Log.w(TAG, "onAdDisplayFailed: msg===" + maxError.getMessage() + "=== code ===" + maxError.getCode());
        }
    };

    /**
     * Calling this again replaces mActivity and runs the setup again for Parameters.VIDEOID,
     * re-attaching the same listener.
     */
    public void loadRewardedVideoAd(final Activity activity) {
        mActivity = activity;
        // Creation and the first load are posted to the UI thread, so rewardedAd may still be null
        // when this method returns.
        activity.runOnUiThread(new Runnable(){
            public void run() {
                rewardedAd = MaxRewardedAd.getInstance(Parameters.VIDEOID, activity);
                rewardedAd.setListener(maxRewardedAdListener);
                rewardedAd.loadAd();
            }
        });
    }

    /**
     * 展示视频广告
     *
     * @MethodShowRewardedVideoAd
     */
    public void showRewardedVideoAd(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // When no ad is loaded the game gets false at once; this branch starts no load,
                // since reloading happens only in the listener callbacks.
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                } else {
                    Toast.makeText(activity, "暫無可播放視頻廣告，請稍候再次嘗試", Toast.LENGTH_SHORT).show();
                    SDKWrapper.getInstance().callJsSuccess(false);
                }
            }
        });
    }

    /**
     * 评价接口
     */
    public void gameScore(Activity activity, String serverId, String playerName, String versionCode, String playerId, String playerLevel) {
        // Role id and level travel in the ext map under the same keys that pay uses.
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("roleid", playerId);
        ext.put("level", playerLevel);

        //activity     Activity
        //serverId     服务器ID
        //playerName   昵称
        //versionCode  应用版本
        //ext          游戏扩展信息包括roleid level
        PnSDK.appReview(activity, serverId, playerName, versionCode, ext);
    }

    /**
     * @MethodPay
     * 将游戏内充值项目ID映射为商品ID后发起支付
     *
     * @param productId      充值项目ID
     * @param serverId       服务器ID
     * @param nonceParameter nonce
     * @param playerId       角色Id
     * @param playerLevel    等级
     */
    public void pay(Activity activity, String productId, String serverId, String nonceParameter, String playerId, String playerLevel) {
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("roleid", playerId);
        ext.put("level", playerLevel);
        // Saving serverId and nonce lets MyBroadcastReceiver read them back when a
        // PnSDKRequestPaymentNotification asks to start a purchase.
        SdCard.putString(activity, "serverId", serverId);
        SdCard.putString(activity, "nonce", nonceParameter);
        // Maps the game's item IDs to store product IDs, for example "8" becomes
        // com.fendetia.east.04 and "101" becomes com.fendetia.east.120; an ID with no case passes
        // through unchanged, and a null productId throws NullPointerException here.
        switch (productId) {
            case "1":  productId = "com.fendetia.east.01"; break;
            case "2":  productId = "com.fendetia.east.02"; break;
            case "3":  productId = "com.fendetia.east.03"; break;
            case "8":  productId = "com.fendetia.east.04"; break;
            case "9":  productId = "com.fendetia.east.05"; break;
            case "7":  productId = "com.fendetia.east.06"; break;
            case "72":  productId = "com.fendetia.east.07"; break;
            case "73":  productId = "com.fendetia.east.08"; break;
            case "74":  productId = "com.fendetia.east.09"; break;
            case "75":  productId = "com.fendetia.east.10"; break;
            case "76":  productId = "com.fendetia.east.11"; break;
            case "77":  productId = "com.fendetia.east.12"; break;
            case "78":  productId = "com.fendetia.east.13"; break;
            case "10":  productId = "com.fendetia.east.300"; break;
	        case "101": productId = "com.fendetia.east.120"; break;
            case "102": productId = "com.fendetia.east.680"; break;
            case "103": productId = "com.fendetia.east.1680"; break;
            case "104": productId = "com.fendetia.east.3680"; break;
            case "105": productId = "com.fendetia.east.9880"; break;
            case "106": productId = "com.fendetia.east.20880"; break;
            case "303": productId = "com.fendetia.east.30"; break;
            case "301": productId = "com.fendetia.east.31"; break;
            case "302": productId = "com.fendetia.east.32"; break;
            case "501": productId = "com.fendetia.east.33"; break;
            case "502": productId = "com.fendetia.east.34"; break;
            case "503": productId = "com.fendetia.east.35"; break;
            case "504": productId = "com.fendetia.east.36"; break;
            case "505": productId = "com.fendetia.east.37"; break;
            case "506": productId = "com.fendetia.east.38"; break;
            case "601": productId = "com.fendetia.east.39"; break;
            case "602": productId = "com.fendetia.east.40"; break;
            case "701": productId = "com.fendetia.east.701"; break;
            case "702": productId = "com.fendetia.east.702"; break;
            case "10001": productId = "com.fendetia.east.1001"; break;
            case "10002": productId = "com.fendetia.east.1002"; break;
            case "10003": productId = "com.fendetia.east.1003"; break;
            case "10004": productId = "com.fendetia.east.1004"; break;
            case "10005": productId = "com.fendetia.east.1005"; break;
            case "10006": productId = "com.fendetia.east.1006"; break;
        }
        Log.w(TAG, "pay: productId============" + productId);
        // Sends the mapped ID with the same serverId and nonce that were just saved; this call
        // returns no result.
        PnSDK.payWithProductID(activity, productId, serverId, nonceParameter, ext);
    }

    /**
     * 查询商品价格
     *
     * @param activity
     */
    public void checkPrice(Activity activity) {
        Log.w(TAG, "checkPrice: 开始查询价格=====");
        // Only products listed here get a price, so an ID added to pay's switch is priced only if
        // it is also added to this list.
        ArrayList<String> productIDList = new ArrayList<>();
        productIDList.add("com.fendetia.east.01");
        productIDList.add("com.fendetia.east.02");
        productIDList.add("com.fendetia.east.03");
        productIDList.add("com.fendetia.east.04");
        productIDList.add("com.fendetia.east.05");
        productIDList.add("com.fendetia.east.06");
        productIDList.add("com.fendetia.east.07");
        productIDList.add("com.fendetia.east.08");
        productIDList.add("com.fendetia.east.09");
        productIDList.add("com.fendetia.east.10");
        productIDList.add("com.fendetia.east.11");
        productIDList.add("com.fendetia.east.12");
        productIDList.add("com.fendetia.east.13");
        productIDList.add("com.fendetia.east.120");
        productIDList.add("com.fendetia.east.680");
        productIDList.add("com.fendetia.east.1680");
        productIDList.add("com.fendetia.east.3680");
        productIDList.add("com.fendetia.east.9880");
        productIDList.add("com.fendetia.east.20880");
        productIDList.add("com.fendetia.east.30");
        productIDList.add("com.fendetia.east.31");
        productIDList.add("com.fendetia.east.32");
        productIDList.add("com.fendetia.east.33");
        productIDList.add("com.fendetia.east.34");
        productIDList.add("com.fendetia.east.35");
        productIDList.add("com.fendetia.east.36");
        productIDList.add("com.fendetia.east.37");
        productIDList.add("com.fendetia.east.38");
        productIDList.add("com.fendetia.east.39");
        productIDList.add("com.fendetia.east.40");
        productIDList.add("com.fendetia.east.1001");
        productIDList.add("com.fendetia.east.1002");
        productIDList.add("com.fendetia.east.1003");
        productIDList.add("com.fendetia.east.1004");
        productIDList.add("com.fendetia.east.1005");
        productIDList.add("com.fendetia.east.1006");
        productIDList.add("com.fendetia.east.701");
        productIDList.add("com.fendetia.east.702");
        // setPriceMap is called after each entry with the map filled so far, so the last call
        // carries every returned price.
        Map<String, String> priceMap = new HashMap<String, String>();
        Log.w(TAG, "checkPrice: new HashMap==========");
        PnSDK.queryWithProducts(activity, productIDList, new IProductDetailsResponseListener() {
            @Override
            public void onPnProductDetailsResponse(List<ProductDetails> pricelist) {
                // A null list counts as failure and leaves prices unset; an empty list loops zero
                // times and never calls setPriceMap.
                if (pricelist == null) {
                    Log.w(TAG, "checkPrice: 查询价格失败==========");
                    return;
                }
                for (ProductDetails value : pricelist) {
                    String id = value.getProductId();                   //充值项id
                    String price = value.getDisplayPrice();             //售价
                    Log.w(TAG, "checkPrice: 价格查询成功，充值项ID" + id);
                    Log.w(TAG, "checkPrice: 价格查询成功，金额是" + price);
                    priceMap.put(id, price);
                    SDKWrapper.getInstance().setPriceMap(priceMap);
                }
            }

        });
    }
    /**
     * 登出
     */
    public void logout(Activity activity) {
        // Signing in right after signing out sends the player straight back to the sign-in flow.
        PnSDK.signOut(activity);
        PnSDK.signIn(activity);
    }
}
