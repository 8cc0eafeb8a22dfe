package com.pn.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's calls for the game.
 */
public class PnSDK {
    private static final String TAG = "PnSDK";
    private static String appId;
    private static String appKey;
    private static String channel;
    private static String language;

    public static void startWithAppID(Activity activity, String appId, String appKey, String channel, String language) {
        PnLog.d(TAG, "startWithAppID: " + appId + " channel: " + channel + " language: " + language);
        PnSDK.appId = appId;
        PnSDK.appKey = appKey;
        PnSDK.channel = channel;
        PnSDK.language = language;
        DataHelper.initialThirdParty(channel);
    }

    private static Intent screen(Activity activity, String type) {
        return new Intent(activity, PnMainActivity.class).putExtra("type", type);
    }

    private static Intent putAll(Intent intent, Map<String, String> ext) {
        if (ext != null) {
            for (Map.Entry<String, String> entry : ext.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    /**
     * Signed in: PnSDKPassportNotification at once; else the sign-in screen.
     */
    public static void signIn(Activity activity) {
        if (Api.isSigned()) {
            PnApplication.mPnApplication.sendBroadcast(new Intent("PnSDKPassportNotification"));
        } else {
            activity.startActivity(new Intent(activity, PnMainActivity.class));
        }
    }

    public static void signOut(Activity activity) {
        PnSP.put("jwt", "");
    }

    /**
     * The signed-in account: uid, jwt, age (an Integer), idmd5 and aa-status; null when signed out.
     */
    public static Map<String, Object> getAccountInfo() {
        if (!Api.isSigned()) {
            return null;
        }
        PnJwtUtil jwt = PnJwtUtil.parseJwt();
        Map<String, Object> info = new HashMap<>();
        info.put("uid", jwt.getUid());
        info.put("jwt", PnSP.get("jwt", ""));
        info.put("age", jwt.getAge());
        info.put("idmd5", jwt.getIdmd5());
        info.put("aa-status", jwt.getAaStatus());
        return info;
    }

    /**
     * Asks the user for the permissions on the SDK's permission screen; the listener hears the
     * answer for the first of them. showTips is taken for the callers' sake; this build shows none.
     */
    public static void requestPermissions(Activity activity, IRequestPermissionsListener listener, boolean showTips, String... permissions) {
        Api.getInstance().setPermissionsListener(listener);
        activity.startActivity(screen(activity, PnMainActivity.TYPE_PERMISSION)
                .putExtra("extra", "sdk")
                .putExtra("permissions", permissions));
    }

    /**
     * The payment screen for that product; ext may be null.
     */
    public static void payWithProductID(Activity activity, String productId, String serverId, String nonce, Map<String, String> ext) {
        activity.startActivity(putAll(screen(activity, PnMainActivity.TYPE_PAYMENT)
                .putExtra("productId", productId)
                .putExtra("serverId", serverId)
                .putExtra("nonce", nonce), ext));
    }

    public static void queryWithProducts(Activity activity, List<String> productIds, IProductDetailsResponseListener listener) {
        Api.getInstance().queryProducts(productIds, listener);
    }

    /**
     * The review screen, with the player's server, name, the app's version and ext (role id, level).
     */
    public static void appReview(Activity activity, String serverId, String playerName, String versionCode, Map<String, String> ext) {
        activity.startActivity(putAll(screen(activity, PnMainActivity.TYPE_APP_REVIEW)
                .putExtra("serverId", serverId)
                .putExtra("playerName", playerName)
                .putExtra("versionCode", versionCode), ext));
    }
}
