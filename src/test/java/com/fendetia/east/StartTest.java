/*
 * Runs the program's start path once, end to end. The splash waits two seconds, starts the game
 * and finishes; the game then opens the sign-in screen. The test signs in through the page's
 * bridge and prints each script handed to the game. It then checks that the token script carries
 * the jwt now kept in PnSP.
 */
package com.fendetia.east;

import static com.pn.sdk.SdkTestSupport.bridge;
import static com.pn.sdk.SdkTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pn.sdk.SdkTestSupport;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.utils.PnSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The program's start (README): launcher, game, sign-in with the passport stand-in; prints what
 * the game's scripts were handed. -Daccount= and -Dpassword= choose the account.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() throws Exception {
        SdkTestSupport.reset();
        SdkTestSupport.startPassport();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts before the delay has run.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("splash -> " + game.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(PnMainActivity.class.getName(), signIn.getComponent().getClassName());
        PnMainActivity screen = Robolectric.buildActivity(PnMainActivity.class, signIn).setup().get();
        // System properties choose the account; without them, player1 and secret are used.
        String account = System.getProperty("account", "player1");
        System.out.println("sign-in screen; signing in as " + account);
        bridge(screen).signIn(account, System.getProperty("password", "secret"));
        // Runs the work the sign-in posted to the main thread, so its scripts are logged before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        for (String script : scripts()) {
            System.out.println("game script: " + script);
        }
        // The expected script is built the way SDKWrapper.sendToken quotes a plain token.
        assertTrue(scripts().contains("SDKWrapper.sendToken(\"" + PnSP.get("jwt", "") + "\")"));
    }
}
