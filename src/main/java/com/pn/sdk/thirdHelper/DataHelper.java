/*
 * Sends analytics from static entry points to several tracking SDKs: TapDB, AppsFlyer, ByteDance
 * AppLog (Toutiao), Firebase, Kochava and FacebookHelper. initialThirdParty reads config keys and
 * sets static flags and the cached Firebase instance. Most reporting methods for sign-in, level,
 * server, payment and custom events check those flags before calling an SDK, so initialThirdParty
 * must run first or the gated trackers are skipped. Facebook and Firebase are called without a
 * flag, and Firebase falls back to getInstance when the cached instance is null. Custom events
 * pass through evtTrack, which can drop repeats and maps a fixed set of names to each SDK's
 * standard event before the generic send.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;
import com.tds.tapdb.sdk.TapDB;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state is static, so the flags set by one initialThirdParty call are shared by every caller
 * in the process until another call rewrites them.
 */
public class DataHelper {
    private static final String TAG = "PnSDK DataHelper";

    /**
     * Null until initialThirdParty runs; reporting methods test it and otherwise call
     * FirebaseAnalytics.getInstance with the context at hand.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Each flag starts false and every initialThirdParty call rewrites it from the current config;
     * while a flag is false, the gated methods here make no calls to that SDK.
     */
    private static boolean hasTapDB = false;
    private static boolean hasAppsFlyer = false;
    private static boolean hasToutiao = false;
    private static boolean hasKochava = false;

    static void willPayment(Context context, String productId) {
    }

    /**
     * The channel argument reaches only TapDB.init; every other tracker reads its settings from
     * PnConfigParameterUtil.
     */
    public static void initialThirdParty(String channel)
    {
        PnLog.d(TAG, "initialThirdParty");

        // tapdb
        String tapdbAppKey = PnConfigParameterUtil.getConfig("tapdb");
        if(!TextUtils.isEmpty(tapdbAppKey)) {
            String tapDbDomain = PnConfigParameterUtil.getConfig("tapdb_host");
            PnLog.d(TAG, "tapdbDomain: " + tapDbDomain);
            if (!TextUtils.isEmpty(tapDbDomain)) {
                PnLog.d(TAG, "tapdb setHost: " + tapDbDomain);
                // The host is set only when tapdb_host is non-empty, and always ahead of
                // TapDB.init.
                TapDB.setHost(tapDbDomain);
            }
            PnLog.d(TAG, "tapdb init...");
            hasTapDB = true;
            TapDB.init(PnApplication.mPnApplication,tapdbAppKey, channel, null);
        }
        else
        {
            PnLog.e(TAG, "tapdb not config...");
            hasTapDB = false;
        }

        // appflyer
        String appsFlyerDevId = PnConfigParameterUtil.getConfig("appflyer");
        // Only the presence of the appflyer value is tested; this method neither starts
        // AppsFlyerLib nor uses the key, it just enables the AppsFlyer branches elsewhere.
        if(!TextUtils.isEmpty(appsFlyerDevId)) {
            PnLog.d(TAG, "appflyer 可用...");
            hasAppsFlyer = true;
        }
        else
        {
            PnLog.e(TAG, "appflyer not config...");
            hasAppsFlyer = false;
        }

        // FireBase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PnApplication.mPnApplication);

        // 头条
        boolean hasToutiaoConfig = hasToutiaoConfig();
        // Only the flag is set here; AppLog itself is initialized by initToutiao, which didSignIn
        // calls when FacebookHelper reports no Facebook app id.
        if(hasToutiaoConfig)
        {
            PnLog.d(TAG, "toutiao has config");
            hasToutiao = true;
        }
        else {
            PnLog.d(TAG, "toutiao not config");
            hasToutiao = false;
        }
        FacebookHelper.getInstance().getVersion();

        // kochava
        String kochavaAppGuid = PnConfigParameterUtil.getConfig("kochava_android");
        // Kochava is configured only when its app GUID is present, and only then are its events sent.
        if(!TextUtils.isEmpty(kochavaAppGuid)) {
            PnLog.d(TAG, "初始化Kochava");
            // Configures the tracker on the application object with the GUID as its only setting.
            Tracker.configure(new Tracker.Configuration(PnApplication.mPnApplication)
                    .setAppGuid(kochavaAppGuid));
            hasKochava = true;
        }
        else
        {
            hasKochava = false;
        }

    }

    /**
     * Needs both toutiao_appid and the config key channel, not the channel passed to
     * initialThirdParty; if either is empty it only logs an error and AppLog.init is not called.
     */
    public static void initToutiao()
    {
        String toutiao_appid = PnConfigParameterUtil.getConfig("toutiao_appid");
        if(!TextUtils.isEmpty(toutiao_appid))
        {
            String toutiao_channel = PnConfigParameterUtil.getConfig("channel");
            if(!TextUtils.isEmpty(toutiao_channel))
            {
                PnLog.d(TAG, "初始化头条");

                InitConfig initConfig = new InitConfig(toutiao_appid,toutiao_channel);
                initConfig.setUriConfig(1);
                initConfig.setEnablePlay(true);
                // The AppLog logger is attached only when PnUtils.isPrivateTrackLog() is true, and
                // empty messages are dropped before reaching PnLog.
                if(PnUtils.isPrivateTrackLog()) {
                    initConfig.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable throwable) {
                            if (!TextUtils.isEmpty(msg)) {
                                PnLog.d(TAG, "applog: " + msg);
                            }
                        }
                    });
                }
                initConfig.setAutoStart(true);
                // Initialized with the application object rather than an activity.
                AppLog.init(PnApplication.mPnApplication, initConfig);
                PnLog.d(TAG, "初始化头条结束");
            }else{
                PnLog.e(TAG, "toutiao_channel not config...");
            }
        }
        else
        {
            PnLog.e(TAG, "toutiao_appid not config...");
        }
    }

    /**
     * Returns an empty string, not null, when AppsFlyer is not configured; otherwise asks
     * AppsFlyerLib for its SDK version.
     */
    public static String getAppsflyerVer() {
        if(!hasAppsFlyer)
        {
            return "";
        }

        String av = AppsFlyerLib.getInstance().getSdkVersion();
        PnLog.v(TAG,"getAppsflyerVer: " + av);
        return av;
    }

    /**
     * Returns a fixed version string instead of querying Firebase; the getFirebaseMessageVer call
     * only adds its log line, and its result is dropped.
     */
    public static String getFirebaseCommonVer() {
        PnLog.v(TAG,"getFirebaseCommonVer: " + "20.1.1");
        getFirebaseMessageVer();
        return "20.1.1";
    }

    /**
     * Also a fixed string, logged at verbose level.
     */
    public static String getFirebaseMessageVer() {
        PnLog.v(TAG,"getFirebaseMessageVer: " + "23.0.5");
        return "23.0.5";
    }

    /**
     * Reads the JWT through PnJwtUtil.parseJwt up to four times: identifier, uid, provider and
     * identifier again. Trackers run in this order: TapDB, Toutiao init, AppsFlyer, Toutiao
     * events, Facebook, Firebase, Kochava. The Toutiao init step runs ahead of the Toutiao event
     * calls.
     */
    public static void didSignIn(Activity activity) {

        PnLog.d(TAG, "didSignIn");

        String sPnUserId = PnJwtUtil.parseJwt().getIdentifier();
        // TapDB
        if (hasTapDB) {
            PnLog.d(TAG, "TapDB didSignIn");
            String sTapDBUid = PnJwtUtil.parseJwt().getUid();
            // TapDB gets a user only when the JWT identifier is non-empty, and the uid is set as
            // the name only inside that case, so a uid without an identifier is never sent.
            if (!TextUtils.isEmpty(sPnUserId)) {
                PnLog.d(TAG, "TapDB didSignIn,identifier: " + sPnUserId);
                TapDB.setUser(sPnUserId);
                if (!TextUtils.isEmpty(sTapDBUid)) {
                    PnLog.d(TAG, "TapDB didSignIn,uid: " + sTapDBUid);
                    TapDB.setName(sTapDBUid);
                }
            } else {
                PnLog.d(TAG, "TapDB didSignIn not setUser!");
            }
        }

        // toutiao
        if (!FacebookHelper.hasFacebookAppId()) {
            boolean hasToutiaoConfig = hasToutiaoConfig();
            if (hasToutiaoConfig) {
                initToutiao();
                AppLog.onResume(activity);
            }
        }

        if (hasAppsFlyer) {
            PnLog.d(TAG, "Appsflyer didSignIn");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The registration method is sent as an empty string.
            eventValue.put("af_registration_method", "");
            PnLog.d(TAG, "didSignIn: " + "AFInAppEventType.COMPLETE_REGISTRATION");
            AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", eventValue);

            Map<String, Object> mapInfo = new HashMap<String, Object>();
            String tGuid = PnUtils.getGuid();
            if (!TextUtils.isEmpty(tGuid)) {
                PnLog.d(TAG, "origin guid: " + tGuid);
                // Removes every hyphen; for example, ab12-cd34-ef56 becomes ab12cd34ef56. An empty
                // or null guid skips this step and goes into the map unchanged.
                tGuid = tGuid.replaceAll("-", "");
                PnLog.d(TAG, "after parsing guid: " + tGuid);
            }
            mapInfo.put("ta_distinct_id", tGuid);
            mapInfo.put("ta_account_id",sPnUserId);
            AppsFlyerLib.getInstance().setAdditionalData(mapInfo);
            // The JWT identifier serves both as ta_account_id above and as the AppsFlyer customer
            // user id; it is not checked on this path, so it may be empty or null.
            AppsFlyerLib.getInstance().setCustomerUserId(sPnUserId);
        }

        if(hasToutiao) {
            PnLog.d(TAG, "Toutiao didSignIn");
            String loginType = PnJwtUtil.parseJwt().getProvider();
            // The register event needs a non-empty provider from the JWT. The unique id and the
            // login event are handled independently, and the login event is always sent with an
            // empty method.
            if(!TextUtils.isEmpty(loginType)) {
                GameReportHelper.onEventRegister(loginType, true);
                PnLog.d(TAG, "toutiao didSignIn onEventRegister");
            } else{
                PnLog.d(TAG, "longinType is empty! toutiao not didSignIn onEventRegister");
            }
            String userUniqueId = PnJwtUtil.parseJwt().getIdentifier();
            if(!TextUtils.isEmpty(userUniqueId)) {
                AppLog.setUserUniqueID(userUniqueId);
            }else{
                PnLog.d(TAG, "Toutiao didSignIn not setUserUniqueID!");
            }

            GameReportHelper.onEventLogin("", true);//头条登录

        }

        FacebookHelper.getInstance().completedRegistration();

        // When initialThirdParty has not run, an instance taken from the activity is used instead,
        // so the login event is still logged.
        if(mFirebaseAnalytics!=null){
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(login,null)");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }else{
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(login,null) ,getInstance");
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }

        if(hasKochava) {
            // Sent with only its numeric event type and no other fields.
            Tracker.Event kochavaEvent = new Tracker.Event(8);
            Tracker.sendEvent( kochavaEvent );
        }
    }

    /**
     * Reports the level to each enabled tracker. Unlike trackAccount, it also sends a Kochava
     * event and uses the application object as the AppsFlyer context.
     */
    public static void setLevel(int level) {
        PnLog.v(TAG,"setLevel() level:" + level);

        if (hasTapDB) {
            TapDB.setLevel(level);
        }

        if (hasAppsFlyer) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", level);
            AppsFlyerLib.getInstance().logEvent(PnApplication.mPnApplication, "af_level_achieved", eventValue);
        }

        if(hasToutiao) {
            GameReportHelper.onEventUpdateLevel(level);
        }

        //FaceBook
        FacebookHelper.getInstance().trackLevel(level);

        //Firebase
        Bundle firebaseEventValue = new Bundle();
        // The int is widened to long for the Bundle; the event name is the same as
        // FirebaseAnalytics.Event.LEVEL_UP used by trackAccount.
        firebaseEventValue.putLong("level", level);
        if(mFirebaseAnalytics!=null){
            mFirebaseAnalytics.logEvent("level_up", firebaseEventValue);
        }
        else {
            FirebaseAnalytics.getInstance(PnApplication.mPnApplication).logEvent("level_up", firebaseEventValue);
        }

        //kochava
        if(hasKochava) {
            // Kochava takes the level as text formatted with %d; for example, level 12 is sent as
            // the string 12.
            String levelStr = String.format("%d", level);
            Tracker.Event kochavaEvent = new Tracker.Event(5)
                    .setLevel(levelStr);
            Tracker.sendEvent( kochavaEvent );
        }
    }

    /**
     * Only TapDB receives the server id; no other tracker is told.
     */
    public static void setServer(String serverId) {
        PnLog.d(TAG,"setServer() svrid:" + serverId);

        if (hasTapDB) {
            TapDB.setServer(serverId);
        }
    }

    // 设置角色的 服务器 以及 等级
    public static void trackAccount(Activity activity, String serverId, Integer characterLevel) {
        // characterLevel is unboxed for TapDB and Firebase, so a null level throws a
        // NullPointerException; callers must pass a value.
        if (hasTapDB) {//////// TD
            TapDB.setServer(serverId);
            TapDB.setLevel(characterLevel);
        }

        if (hasAppsFlyer) {/////// AppsFlyer
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", characterLevel);
            AppsFlyerLib.getInstance().logEvent(activity, "af_level_achieved", eventValue);

        }

        if(hasToutiao) {
            GameReportHelper.onEventUpdateLevel(characterLevel);
        }

        // Facebook gets both server and level in one call, while AppsFlyer and Toutiao get only
        // the level.
        FacebookHelper.getInstance().trackAccount(serverId, characterLevel);

        // FireBase
        Bundle firebaseEventValue = new Bundle();
        firebaseEventValue.putLong("level", characterLevel.intValue());
        if(mFirebaseAnalytics!=null){
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, firebaseEventValue);
        }
        else {
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.LEVEL_UP, firebaseEventValue);
        }
        PnLog.d(TAG,"trackAccount  over");
    }

    /**
     * A price of zero or below ends the call before any tracker is reached. Facebook and Firebase
     * are not called by this method.
     */
    public static void paymentSuccess(Activity activity, String product, float price, String openIdHash, String currency, String orderId) {
        PnLog.v(TAG, "**----paymentSuccess()----**");
        if (price <= 0) {
            PnLog.d(TAG, "price <= 0 , return!");
            return;
        }

        if (hasAppsFlyer) {//////////AppsFlyer
            PnLog.d(TAG, String.format(Locale.CHINA,"AppsFlyerLib.trackEvent(%s, %s, %s, %s)", product, String.valueOf(price), openIdHash, currency));
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", price);
            // The content type is always the fixed string google.
            eventValue.put("af_content_type", "google");
            eventValue.put("af_content_id", product);
            eventValue.put("af_currency", currency);
            AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventValue);
        }

        if (hasToutiao) {
            PnLog.d(TAG, "paymentSuccess()>> 巨量统计支付成功（头条）");
            try {
                PnLog.d(TAG, "paymentSuccessForToutiao onEventPurchase");
                // Toutiao gets the product as both type and name, quantity 1, the fixed ¥ symbol
                // as currency, and the price cast to int, which drops the fraction: 6.99 is
                // reported as 6. Exceptions are caught so the Kochava step still runs.
                GameReportHelper.onEventPurchase("", product, product, 1, orderId, "¥", true, (int)price);
            }catch (Exception e) {
                PnLog.e(TAG, "paymentSuccessForToutiao has exception: ");
                e.printStackTrace();
            }
        }

        if(hasKochava)
        {
            // Kochava gets the float price, the currency and the product name on an event chosen
            // by its numeric type.
            Tracker.Event kochavaEvent = new Tracker.Event(6)
                    .setPrice(price)
                    .setCurrency(currency)
                    .setName(product);
            Tracker.sendEvent( kochavaEvent );
        }

    }

    /**
     * Sends the Toutiao purchase without checking hasToutiao or the price, using the same call and
     * int truncation as paymentSuccess; only product, price and orderId reach the call.
     */
    public static void paymentSuccessForToutiao(String product, float price, String openIdHash, String currency, String orderId) {
        PnLog.v(TAG, "**--paymentSuccessForToutiao()--**");
        try {
            GameReportHelper.onEventPurchase("", product, product, 1, orderId, "¥", true, (int)price);
        }catch (Exception e) {
            PnLog.e(TAG, "paymentSuccessForToutiao has exception: ");
            e.printStackTrace();
        }
    }

    /**
     * evtName must be non-null, because isEmpty and the switch in eventTrackTransferred
     * dereference it. Steps: an optional repeat check, then the standard-name mapping; only
     * unmapped names reach the generic send below.
     */
    public static void evtTrack(Activity activity, String evtName, boolean toTrack) {
        PnLog.v(TAG,"--evtTrack()-- evtName: " + evtName);

        // "dup" events are never deduplicated
        if(!evtName.isEmpty() && evtName.startsWith("dup"))
        {
            // Turning toTrack off skips the PnEventHelper lookup entirely; for example,
            // dupspend_10 goes straight to the mapping and matches the dupspend branch.
            toTrack=false;
        }

        if(toTrack)
        {
            // A true result from trackedEvent stops the call before any SDK is contacted, for both
            // mapped and unmapped names.
            boolean hasEvt = PnEventHelper.getInstance().trackedEvent(evtName);
            if(hasEvt)
            {
                PnLog.d(TAG, "evtTrack>> 取消统计：" + evtName );
                return;
            }
        }

        // A true result means the mapped sends are done; returning here keeps the same event from
        // also going out under its raw name below.
        if(eventTrackTransferred(activity, evtName)) // 对eventTrack进行接口转换，转换成标准
        {
            return;// 退出
        }

        PnLog.d(TAG, "begin evtTrack..." );

        // Unmapped names go to Facebook as an unlocked achievement, and to the other trackers
        // under their own name with empty parameters.
        FacebookHelper.getInstance().evtUnlockedAchievement(evtName);

        if(hasAppsFlyer)
        {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            PnLog.d(TAG, "appflyer evtTrack: " + evtName );
            AppsFlyerLib.getInstance().logEvent(activity, evtName, eventValue);
        }

        if(hasToutiao) {
            PnLog.d(TAG, "Toutiao evtTrack" + evtName);
            AppLog.onEventV3(evtName, new JSONObject() );//头条
        }

        PnLog.d(TAG,"firebase evtTrack -start- " + evtName);
        Bundle firebaseEventValue = new Bundle();
        // Firebase is reached through getInstance on every call and is not gated by any flag.
        FirebaseAnalytics.getInstance(activity).logEvent(evtName, firebaseEventValue);
        PnLog.d(TAG,"firebase evtTrack -end- " + evtName);
        PnLog.d(TAG, "evtTrack end" );
    }

    /**
     * The substring checks run before the exact switch, in this order, so a name containing
     * stdspend takes that branch even if it also contains dupspend; for example, stdspend99 is
     * mapped, while stdhour1x matches no case and returns false. In the two spend branches every
     * send except the first Facebook one uses the raw name. Each path returns a literal, so the
     * boxed result is never null when evtTrack unboxes it.
     */
    private static Boolean eventTrackTransferred(Activity activity, String evtName)
    {
        if (!evtName.isEmpty() && evtName.contains("stdspend")) {
            FacebookHelper.getInstance().evtTrackTransferred("Donate");
            FacebookHelper.getInstance().evtTrackTransferred(evtName);
            evtTrackTransferredAppsFlyer(activity, evtName);
            evtTrackTransferredFirebase(activity, evtName);
            evtTrackTransferredToutiao(activity, evtName);
            return true;
        } else if (!evtName.isEmpty() && evtName.contains("dupspend")) {
            FacebookHelper.getInstance().evtTrackTransferred("FindLocation");
            FacebookHelper.getInstance().evtTrackTransferred(evtName);
            evtTrackTransferredAppsFlyer(activity, evtName);
            evtTrackTransferredFirebase(activity, evtName);
            evtTrackTransferredToutiao(activity, evtName);
            return true;
        } else {
            // Matching is exact and case-sensitive. Each case sends to all four helpers and
            // returns true; Facebook, AppsFlyer and Firebase get standard names, while Toutiao
            // still gets the raw name.
            switch (evtName) {
                case "stdhour1":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_payment_info");
                    evtTrackTransferredAppsFlyer(activity, "af_add_payment_info");
                    evtTrackTransferredFirebase(activity, "add_payment_info");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdlevel":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_cart");
                    evtTrackTransferredAppsFlyer(activity, "af_add_to_cart");
                    evtTrackTransferredFirebase(activity, "add_to_cart");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdhour3":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_wishlist");
                    evtTrackTransferredAppsFlyer(activity, "af_add_to_wishlist");
                    evtTrackTransferredFirebase(activity, "add_to_wishlist");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdexhausted":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_content_view");
                    evtTrackTransferredAppsFlyer(activity, "af_content_view");
                    evtTrackTransferredFirebase(activity, "select_content");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdstaminapurchase":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_initiated_checkout");
                    evtTrackTransferredAppsFlyer(activity, "af_initiated_checkout");
                    evtTrackTransferredFirebase(activity, "select_promotion");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdrechargeprompt":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_search");
                    evtTrackTransferredAppsFlyer(activity, "af_search");
                    evtTrackTransferredFirebase(activity, "search");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdrecharge":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_spent_credits");
                    evtTrackTransferredAppsFlyer(activity, "af_spent_credits");
                    evtTrackTransferredFirebase(activity, "spend_virtual_currency");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdmonthly":
                    FacebookHelper.getInstance().evtTrackTransferred("Subscribe");
                    evtTrackTransferredAppsFlyer(activity, "af_share");
                    evtTrackTransferredFirebase(activity, "share");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdlackofdiamonds":
                    FacebookHelper.getInstance().evtTrackTransferred("Schedule");
                    evtTrackTransferredAppsFlyer(activity, "af_customer_segment");
                    evtTrackTransferredFirebase(activity, "view_item_list");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdrate":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_rate");
                    evtTrackTransferredAppsFlyer(activity, "af_rate");
                    evtTrackTransferredFirebase(activity, "post_score");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;
                case "stdtransaction":
                    FacebookHelper.getInstance().evtTrackTransferred("AdClick");
                    evtTrackTransferredAppsFlyer(activity, "af_ad_click");
                    evtTrackTransferredFirebase(activity, "view_item");
                    evtTrackTransferredToutiao(activity, evtName);
                    return true;

                // Unknown names return false, so evtTrack continues with its generic send.
                default:
                    return false;
            }
        }
    }

    /**
     * Gated by hasAppsFlyer; sends an empty parameter map.
     */
    private static void evtTrackTransferredAppsFlyer(Activity activity, String evtName)
    {
        PnLog.d(TAG,"evtTrackTransferredAppsFlyer:"+evtName);
        if(hasAppsFlyer)
        {
            PnLog.d(TAG, "evtTrack AppsFlyer: " + evtName );
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(activity, evtName, eventValue);
        }
    }
    /**
     * Gated by hasToutiao; the event carries an empty JSON object.
     */
    private static void evtTrackTransferredToutiao(Activity activity, String evtName)
    {
        PnLog.d(TAG,"evtTrackTransferredToutiao:"+evtName);
        if(hasToutiao) {
            PnLog.d(TAG, "evtTrack Toutiao: " + evtName );
            AppLog.onEventV3(evtName, new JSONObject() );
        }
    }
    /**
     * Not gated: Firebase always receives the event, with null parameters rather than an empty
     * Bundle.
     */
    private static void evtTrackTransferredFirebase(Activity activity, String evtName)
    {
        PnLog.d(TAG,"evtTrackTransferredFirebase:"+evtName);
        PnLog.d(TAG, "evtTrack firebase: " + evtName );
        FirebaseAnalytics.getInstance(activity).logEvent(evtName, null);
    }

    /**
     * Only toutiao_appid is checked, so this can be true while initToutiao still declines to start
     * because the channel key is missing.
     */
    public static boolean hasToutiaoConfig() {
        return ! TextUtils.isEmpty(PnConfigParameterUtil.getConfig("toutiao_appid"));
    }
}
