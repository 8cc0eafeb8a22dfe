/*
 * Drives the game shell under Robolectric. Each test starts from the splash, lets its delayed
 * hand-off run, and builds the game activity from the intent the splash started. The tests then
 * call SDKWrapper's static methods as the scripts would. They check the JavaScript handed back,
 * read from the engine bridge's log, along with toasts, started intents and log counts.
 */
package com.fendetia.east;

import static com.pn.sdk.SdkTestSupport.bridge;
import static com.pn.sdk.SdkTestSupport.count;
import static com.pn.sdk.SdkTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.applovin.sdk.AppLovinSdk;
import com.pn.sdk.SdkTestSupport;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The game's scripts' calls through SDKWrapper, on a game started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * The running game; the tests read the intents it starts.
     */
    private MainActivity game;

    @Before
    public void startGame() throws Exception {
        // Clears the SDK's singletons and the log, so script and log counts start from zero in
        // each test.
        SdkTestSupport.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the game only after a delay, so idling the main looper for two seconds
        // lets that hand-off run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        game = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The game's first started screen has no type extra, which means the sign-in page. Reading
        // it here also consumes it, so later getNextStartedActivity calls see only what a test
        // starts.
        assertNull(shadowOf(game).getNextStartedActivity().getStringExtra("type"));
    }

    private PnMainActivity nextScreen() {
        return Robolectric.buildActivity(PnMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashMapsTheLanguageAndSwallowsBack() {
        // Each row holds a language, a country and the code the splash must log; fr-FR stays fr.
        String[][] cases = {{"zh", "CN", "cn"}, {"zh", "TW", "tw"}, {"ja", "JP", "jp"}, {"fr", "FR", "fr"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(c[2], 1, count("PnSDK", "startWithAppID: YOUR_APP_ID channel: com_fendetia_east language: " + c[2]));
            assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        }
        // The default locale is process-wide, so it is put back for later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void rewardedVideoReadyAndNot() {
        SDKWrapper.showRewardedVideoAd();
        // the ad starts, completes, rewards and closes: one answer
        assertEquals("[SDKWrapper.callJsSuccess(true)]", scripts().toString());
        SDKWrapper.showRewardedVideoAd();
        assertEquals("暫無可播放視頻廣告，請稍候再次嘗試", ShadowToast.getTextOfLatestToast());
        assertEquals("SDKWrapper.callJsSuccess(false)", scripts().get(1));
    }

    @Test
    public void rewardedVideoLoadFailureRetriesWithBackoff() throws Exception {
        Field sdks = AppLovinSdk.class.getDeclaredField("SDKS");
        sdks.setAccessible(true);
        ((Map<?, ?>) sdks.get(null)).clear(); // the splash's load counts once below
        AdManager.getInstance().loadRewardedVideoAd(game);
        idle();
        // A failed load tells the game at once that no rewarded video is ready.
        assertEquals("[SDKWrapper.callJsSuccess(false)]", scripts().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The splash's load, the direct load and one retry within two seconds give three loadAd
        // lines.
        assertEquals(3, count("MaxRewardedAd", "loadAd"));
        // No retry comes in the next three seconds, but one comes in the second after that, so the
        // second wait is longer than the first.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3, count("MaxRewardedAd", "loadAd"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, count("MaxRewardedAd", "loadAd"));
    }

    @Test
    public void payMapsItemsAndReportsUnpaid() {
        // Each row pairs the game's item id with the store product id the payment screen must
        // receive.
        String[][] items = {{"101", "com.fendetia.east.120"}, {"10006", "com.fendetia.east.1006"}};
        for (String[] item : items) {
            SDKWrapper.pay(item[0], "s1", "n1", "r1", "5");
            PnMainActivity screen = nextScreen();
            assertEquals(item[1], screen.getIntent().getStringExtra("productId"));
            bridge(screen).pay(item[1], "n1");
            idle();
            assertEquals("SDKWrapper.isPaySuccess(false)", scripts().get(scripts().size() - 1));
            assertEquals("recharge failed, please try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pricesReachTheGame() {
        SDKWrapper.checkPrice();
        idle();
        String last = scripts().get(scripts().size() - 1);
        assertTrue(last, last.contains("\"com.fendetia.east.120\":\"US$1.99\"") && last.contains("\"com.fendetia.east.1006\":\"US$4.99\""));
    }

    @Test
    public void reviewAndLogoutOpenTheirScreens() {
        SDKWrapper.gameScore("s1", "Hero", "1.0", "r1", "5");
        // gameScore opens the review screen with type appreview; logout opens the sign-in screen,
        // which has no type.
        assertEquals("appreview", shadowOf(game).getNextStartedActivity().getStringExtra("type"));
        SDKWrapper.logout();
        Intent signIn = shadowOf(game).getNextStartedActivity();
        assertEquals(PnMainActivity.class.getName(), signIn.getComponent().getClassName());
        assertNull(signIn.getStringExtra("type"));
    }

    @Test
    public void deepLinkPurchaseUsesTheKeptServerAndNonce() {
        SDKWrapper.pay("101", "s9", "n9", "r1", "5");
        // Consumes the payment screen's intent, so the next one read is the one the link starts.
        shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(PnMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pnsdkfendetiaeast://?action=purchaseIntent&productIdentifier=com.fendetia.east.680"))).setup();
        idle();
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals("payment com.fendetia.east.680 s9 n9", pay.getStringExtra("type") + " " + pay.getStringExtra("productId") + " "
                + pay.getStringExtra("serverId") + " " + pay.getStringExtra("nonce"));
    }

    @Test
    public void adStatusCancelTellsTheGame() {
        // A status broadcast with cancel makes the game hear false.
        PnApplication.mPnApplication.sendBroadcast(new Intent("PnSDKAdRewardsNotification").putExtra("status", "cancel"));
        idle();
        assertEquals("[SDKWrapper.callJsSuccess(false)]", scripts().toString());
    }
}
