/*
 * Signs in through the page's bridge against the passport service at the config's address. It
 * checks the screen finishing, the passport broadcasts counted over the whole application, the
 * account read from the stored jwt, and PnSDK's account info. It covers a second account after
 * sign-out, a blank account, and a sign-in call while already signed in.
 */
package com.pn.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pn.sdk.PnSDK;
import com.pn.sdk.SdkTestSupport;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnJwtUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        SdkTestSupport.startPassport();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the sign-in screen as PnSDK.signIn does and signs in as the page's script would. */
    private PnMainActivity signInOnPage(String account, String password) {
        PnSDK.signIn(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        // No type extra means the sign-in page.
        assertNull(started.getStringExtra("type"));
        PnMainActivity screen = Robolectric.buildActivity(PnMainActivity.class, started).setup().get();
        SdkTestSupport.bridge(screen).signIn(account, password);
        // Runs what the sign-in posted to the main thread before its results are read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Counts every PnSDKPassportNotification the application has sent so far, so the count keeps
     * growing across sign-ins within a test.
     */
    private static int passportBroadcasts() {
        int n = 0;
        for (Intent sent : shadowOf(PnApplication.mPnApplication).getBroadcastIntents()) {
            n += "PnSDKPassportNotification".equals(sent.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void twoAccountsInTurn() {
        assertTrue(signInOnPage("alice", "pw1").isFinishing());
        assertEquals(1, passportBroadcasts());
        assertEquals("alice", PnJwtUtil.parseJwt().getIdentifier());
        Object aliceUid = PnSDK.getAccountInfo().get("uid");
        assertEquals(0, PnSDK.getAccountInfo().get("age"));

        // After sign-out the account info is null, so the second sign-in starts from a signed-out
        // state.
        PnSDK.signOut(game);
        assertNull(PnSDK.getAccountInfo());
        assertTrue(signInOnPage("bob", "pw2").isFinishing());
        assertEquals(2, passportBroadcasts());
        assertEquals("bob", PnJwtUtil.parseJwt().getIdentifier());
        // A different account gives a different uid, and the jwt in the account info matches the
        // one kept under jwt.
        assertNotEquals(aliceUid, PnSDK.getAccountInfo().get("uid"));
        assertEquals(PnSDK.getAccountInfo().get("jwt"), com.pn.sdk.utils.PnSP.get("jwt", ""));
    }

    @Test
    public void emptyAccountIsRefusedAndThePageStays() {
        PnMainActivity screen = signInOnPage(" ", "pw");
        assertFalse(screen.isFinishing());
        assertFalse(Api.isSigned());
        assertEquals("Sign-in failed. Check your account and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, passportBroadcasts());
    }

    @Test
    public void signInWhenSignedInOnlyBroadcasts() {
        signInOnPage("carol", "pw");
        // When already signed in, signIn starts no screen and only sends a second broadcast.
        PnSDK.signIn(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, passportBroadcasts());
    }
}
