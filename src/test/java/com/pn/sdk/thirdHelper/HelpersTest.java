/*
 * Robolectric tests of the third-party helpers. They cover DataHelper spreading sign-in, level,
 * server and payment events over the analytics SDKs, and PnEventHelper's record of once-only
 * events. They also cover FacebookHelper's login and shares, and AppLovinHelper's rewarded ad. The
 * asserts count entries by service tag and text through SdkTestSupport.count. config changes a
 * configured key before the helpers read it, and setStatic clears a singleton so a test can start
 * it again.
 */
package com.pn.sdk.thirdHelper;

import static com.pn.sdk.SdkTestSupport.config;
import static com.pn.sdk.SdkTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.facebook.internal.CallbackManagerImpl;
import com.pn.sdk.SdkTestSupport;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dataHelperFansOutToConfiguredServices() throws Exception {
        // initialThirdParty starts each service from its configured key, passing the channel on to
        // TapDB.
        DataHelper.initialThirdParty("ch1");
        assertEquals(1, count("TapDB", "init YOUR_TAPDB_APP_KEY channel ch1"));
        assertEquals(1, count("Kochava", "configure YOUR_KOCHAVA_APP_GUID"));

        // didSignIn reads the player from the stored jwt, so the jwt must be stored first.
        PnSP.put("jwt", SdkTestSupport.jwt("42", "player42"));
        DataHelper.didSignIn(activity);
        // The services get different values from the same token: TapDB's user and AppsFlyer's
        // customer id are player42, while TapDB's name is 42.
        assertEquals(1, count("TapDB", "setUser player42"));
        assertEquals(1, count("TapDB", "setName 42"));
        assertEquals(1, count("AppsFlyer", "setCustomerUserId player42"));
        assertEquals(1, count("AppLog", "register account true"));
        assertEquals(1, count("Kochava", "sendEvent 8"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent login"));

        DataHelper.setLevel(7);
        DataHelper.setServer("s9");
        // trackAccount sets both server s10 and level 8, so AppsFlyer ends with two level events,
        // one from setLevel(7) and one from here.
        DataHelper.trackAccount(activity, "s10", 8);
        assertEquals(1, count("TapDB", "setLevel 7"));
        assertEquals(1, count("Kochava", "sendEvent 5 level=7"));
        assertEquals(1, count("TapDB", "setServer s9"));
        assertEquals(1, count("TapDB", "setServer s10"));
        assertEquals(2, count("AppsFlyer", "af_level_achieved"));

        // A zero price sends nothing to AppsFlyer, so its single purchase event is p2's.
        DataHelper.paymentSuccess(activity, "p1", 0f, "", "USD", "o1");
        DataHelper.paymentSuccess(activity, "p2", 6.99f, "", "USD", "o2");
        assertEquals(0, count("AppsFlyer", "p1"));
        assertEquals(1, count("AppsFlyer", "logEvent af_purchase"));
        // AppLog receives 6 for 6.99 because its amount is an int, and its currency is ¥ rather
        // than the USD passed in.
        assertEquals(1, count("AppLog", "purchase p2 6 ¥"));
        assertEquals(1, count("Kochava", "sendEvent 6 price=6.9"));
    }

    @Test
    public void dataHelperSkipsServicesWithoutKeys() throws Exception {
        // Emptying these four keys makes every later DataHelper call skip those services. Firebase
        // has no key here and still gets two entries from the calls below.
        config("tapdb", "");
        config("appflyer", "");
        config("toutiao_appid", "");
        config("kochava_android", "");
        DataHelper.initialThirdParty("ch1");
        PnSP.put("jwt", SdkTestSupport.jwt("42", "player42"));
        DataHelper.didSignIn(activity);
        DataHelper.setLevel(3);
        DataHelper.paymentSuccess(activity, "p2", 2f, "", "USD", "o2");
        assertEquals(0, count("TapDB", ""));
        assertEquals(0, count("AppsFlyer", ""));
        assertEquals(0, count("AppLog", ""));
        assertEquals(0, count("Kochava", ""));
        assertEquals(2, count("FirebaseAnalytics", ""));
    }

    @Test
    public void evtTrackMapsSpendsDupsAndOnceOnly() throws Exception {
        DataHelper.initialThirdParty("ch1");
        // stdlevel is mapped to each service's add-to-cart event name.
        DataHelper.evtTrack(activity, "stdlevel", true);
        assertEquals(1, count("AppEventsLogger", "fb_mobile_add_to_cart"));
        assertEquals(1, count("AppsFlyer", "logEvent af_add_to_cart"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent add_to_cart"));

        // stdspend5 reaches Facebook twice, once as Donate and once under its own name.
        DataHelper.evtTrack(activity, "stdspend5", true);
        assertEquals(1, count("AppEventsLogger", "logEvent Donate"));
        assertEquals(1, count("AppEventsLogger", "logEvent stdspend5"));

        // A name starting with dup is sent on every call, so AppsFlyer logs it twice.
        DataHelper.evtTrack(activity, "dupwin", true);
        DataHelper.evtTrack(activity, "dupwin", true);
        assertEquals(2, count("AppsFlyer", "logEvent dupwin"));

        // Other names are sent once only, so the second boss1 call sends nothing.
        DataHelper.evtTrack(activity, "boss1", true);
        DataHelper.evtTrack(activity, "boss1", true);
        assertEquals(1, count("AppsFlyer", "logEvent boss1"));
        assertEquals(1, count("AppEventsLogger", "logEvent boss1"));
    }

    @Test
    public void onceOnlyEventsSurviveARestartOfTheHelper() throws Exception {
        // The first query of a name gives false and records it. A new helper built after the
        // instance field is cleared still answers true, so the record outlives the instance.
        assertEquals(false, PnEventHelper.getInstance().trackedEvent("tutorial"));
        SdkTestSupport.setStatic(PnEventHelper.class, "instance", null);
        assertEquals(true, PnEventHelper.getInstance().trackedEvent("tutorial"));
        // Names starting with dup_ are never recorded and give false every time.
        assertEquals(false, PnEventHelper.getInstance().trackedEvent("dup_tutorial"));
        assertEquals(false, PnEventHelper.getInstance().trackedEvent("dup_tutorial"));
    }

    @Test
    public void facebookLoginThroughActivityResultAndOnceOnlyEvents() {
        final List<String> results = new ArrayList<>();
        ILoginListener listener = (success, userId, token, message) -> results.add(success + ":" + userId);
        // This is the request code the Facebook SDK uses for login; the helper must start the
        // login activity with it and route the result back with it.
        int login = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        FacebookHelper.getInstance().login(activity, listener);
        assertEquals(login, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // RESULT_OK with user_id fb7 reports success with that id. The cancel with no data reports
        // failure with an empty id, giving [true:fb7, false:].
        FacebookHelper.getInstance().onActivityResult(login, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb7"));
        FacebookHelper.getInstance().login(activity, listener);
        FacebookHelper.getInstance().onActivityResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("[true:fb7, false:]", results.toString());

        // Registration is once-only, so only the first of the two calls is logged.
        FacebookHelper.getInstance().completedRegistration();
        FacebookHelper.getInstance().completedRegistration();
        assertEquals(1, count("AppEventsLogger", "fb_mobile_complete_registration"));
    }

    @Test
    public void sharesNeedTheAppsInstalled() {
        // No Facebook app is installed here, so the share ends at a toast.
        FacebookHelper.getInstance().feedWithLink(activity, "q", "https://example.org", error -> { });
        assertEquals("Please install Facebook first.", ShadowToast.getTextOfLatestToast());

        // Instagram sharing needs mounted external storage and an app that answers the Instagram
        // send intent, and both are faked here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.instagram.android");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, new ResolveInfo());
        FacebookHelper.instagramFeed(activity, bitmap);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The bitmap is written as exactly one .jpeg file in the external cache dir.
        assertEquals(1, activity.getExternalCacheDir().listFiles((File f) -> f.getName().endsWith(".jpeg")).length);
    }

    @Test
    public void appLovinRewardedAdBroadcastsItsStatus() throws Exception {
        // Clearing the static ad makes getInstance create a new one. The SDK init and the ad load
        // are still queued on the looper, so this showAd finds no ready ad and broadcasts cancel.
        SdkTestSupport.setStatic(AppLovinHelper.class, "rewardedAd", null);
        AppLovinHelper.getInstance(activity).showAd();
        assertEquals("cancel", lastBroadcastStatus());

        // Idling runs the queued SDK init and ad load, so the second showAd has a ready ad.
        shadowOf(Looper.getMainLooper()).idle();
        AppLovinHelper.getInstance(activity).showAd();
        List<Intent> sent = shadowOf(PnApplication.mPnApplication).getBroadcastIntents();
        // The four broadcasts are the earlier cancel plus three from the shown ad, which plays
        // through at once and ends with reward.
        assertEquals(4, sent.size());
        assertEquals("reward", lastBroadcastStatus());
        assertEquals(1, count("PnSDK AppLovinHelper", "send start"));
        assertEquals(1, count("PnSDK AppLovinHelper", "send complete"));
        assertEquals(1, count("TapDB", "iap_applovin_reward"));
    }

    /**
     * Gives the status extra of the newest broadcast the application has sent.
     */
    private static String lastBroadcastStatus() {
        List<Intent> sent = shadowOf(PnApplication.mPnApplication).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra("status");
    }
}
