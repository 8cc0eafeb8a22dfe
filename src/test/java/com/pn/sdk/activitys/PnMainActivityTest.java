/*
 * Checks PnMainActivity under Robolectric: which page its type extra or deep link opens, and how
 * the close and back buttons unwind its page stack. It also checks how the screen passes
 * permission answers, activity results and passport broadcasts on to the SDK. Each test resets the
 * SDK's singletons first and builds the screen from an intent through open.
 */
package com.pn.sdk.activitys;

import static com.pn.sdk.SdkTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.pn.sdk.PnSDK;
import com.pn.sdk.R;
import com.pn.sdk.SdkTestSupport;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.utils.PnSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PnMainActivityTest {
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
    }

    /**
     * setup() runs create, start and resume, so the page is in place when the test reads it.
     */
    private static PnMainActivity open(Intent intent) {
        return Robolectric.buildActivity(PnMainActivity.class, intent).setup().get();
    }

    private static Intent type(String type) {
        // Targets the screen by class from the SDK's application; the type extra chooses the page.
        return new Intent(PnApplication.mPnApplication, PnMainActivity.class).putExtra("type", type);
    }

    /** The url of the top page, and whether the close button shows. */
    private static String top(PnMainActivity screen) {
        BaseFragment page = SdkTestSupport.topPage(screen);
        boolean close = screen.findViewById(R.id.closeBtn).getVisibility() == View.VISIBLE;
        return shadowOf(page.getPnWebview()).getLastLoadedUrl() + (close ? " close" : "");
    }

    @Test
    public void eachTypeShowsItsPage() {
        String pages = "file:///android_asset/pnsdk/ui/assets/html/pages/";
        // A payment screen passes the product, server and nonce to payment.html as query
        // parameters and shows the close button.
        String shown = top(open(type("payment").putExtra("productId", "p1").putExtra("serverId", "s1").putExtra("nonce", "n1")));
        assertTrue(shown.startsWith(pages + "payment.html?") && shown.endsWith(" close"));
        Uri payment = Uri.parse(shown.replace(" close", ""));
        assertEquals("p1 s1 n1", payment.getQueryParameter("productId") + " " + payment.getQueryParameter("serverId")
                + " " + payment.getQueryParameter("nonce"));
        // With no type and no link, the sign-in page opens without a close button.
        assertEquals(pages + "login.html", top(open(new Intent())));
        assertEquals("https://example.org/faq close", top(open(type("openUrl").putExtra("url", "https://example.org/faq"))));
        // Each row maps a type to the page it opens, and several types share a page, as bugReport
        // does with usercenter.
        String[][] expected = {{"userCenter", "usercenter"}, {"bugReport", "usercenter"}, {"openService", "service"},
                {"storereview", "storereview"}, {"appreview", "storereview"}, {"requestLogin", "login"}, {"requestSmsLogin", "login"}};
        for (String[] e : expected) {
            // The type is the assertion message, so a failure names its row.
            assertTrue(e[0], top(open(type(e[0]))).startsWith(pages + e[1] + ".html"));
        }
    }

    @Test
    public void closeRemovesTheTopPageAndTheLastFinishes() {
        PnMainActivity screen = open(type("openService"));
        BaseFragment first = SdkTestSupport.topPage(screen);
        Bundle second = new Bundle();
        second.putString("url", "file:///second.html");
        // Pushes a second page, whose url and a visible close button are then expected.
        first.getSingleFragmentManager().show(BaseFragment.class, second, false);
        assertEquals("file:///second.html close", top(screen));

        // The first close pops back to one page and leaves the screen open; closing the last page
        // finishes it.
        screen.findViewById(R.id.closeBtn).performClick();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksToLeaveOnTheSignInPageAndFinishesTheLastPage() {
        PnMainActivity signIn = open(new Intent());
        // On the sign-in page, back shows the leave dialog instead of finishing.
        signIn.findViewById(R.id.backBtn).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(signIn.isFinishing());

        PnMainActivity service = open(type("openService"));
        service.onBackPressed();
        assertTrue(service.isFinishing());
    }

    @Test
    public void deepLinks() throws Exception {
        String link = "pnsdkfendetiaeast://open";
        PnMainActivity bare = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // A link with no action hands off to a main-action intent and finishes.
        assertEquals(Intent.ACTION_MAIN, shadowOf(bare).getNextStartedActivity().getAction());
        assertTrue(bare.isFinishing());

        open(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "?action=purchaseIntent&productIdentifier=X")));
        List<Intent> sent = shadowOf(PnApplication.mPnApplication).getBroadcastIntents();
        // A purchase link is broadcast again, with its product id in the productid extra.
        assertEquals("X", sent.get(sent.size() - 1).getStringExtra("productid"));

        Uri authorize = Uri.parse(link + "?action=authorizeIntent&url=" + Uri.encode("http://localhost:18765/a?b=1"));
        open(new Intent(Intent.ACTION_VIEW, authorize));
        // When signed out, an authorize link only shows a toast.
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());
        PnSP.put("jwt", SdkTestSupport.jwt("7", "p7"));
        PnMainActivity signedIn = open(new Intent(Intent.ACTION_VIEW, authorize));
        // When signed in, the target url opens with the jwt added as one more query parameter:
        // .../a?b=1 becomes .../a?b=1&jwt= followed by the token.
        assertEquals("http://localhost:18765/a?b=1&jwt=" + PnSP.get("jwt", ""), shadowOf(signedIn).getNextStartedActivity().getDataString());
        assertTrue(signedIn.isFinishing());
        // the session token goes to the passport's host alone; a link without a url opens nothing
        for (String other : new String[]{"?action=authorizeIntent&url=" + Uri.encode("https://example.org/a?b=1"), "?action=authorizeIntent"}) {
            PnMainActivity refused = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link + other)));
            assertNull(shadowOf(refused).getNextStartedActivity());
            assertTrue(refused.isFinishing());
        }
    }

    @Test
    public void passportBroadcastWhileOpenSignsInTheHelpers() throws Exception {
        open(new Intent());
        // A jwt stored before the broadcast gives the screen a signed-in session to hand on; one
        // DataHelper didSignIn line proves a single sign-in.
        PnSP.put("jwt", SdkTestSupport.jwt("7", "p7"));
        PnApplication.mPnApplication.sendBroadcast(new Intent("PnSDKPassportNotification"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("PnSDK DataHelper", "didSignIn"));
    }

    @Test
    public void permissionAnswersReachTheListener() {
        final List<String> answers = new ArrayList<>();
        IRequestPermissionsListener listener = new IRequestPermissionsListener() {
            public void onSuccess() { answers.add("success"); }
            public void onFailed() { answers.add("failed"); }
        };
        String camera = Manifest.permission.CAMERA;
        // One round per result: granted, then denied twice, which gives the first three answers
        // below.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        for (int result : results) {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            PnSDK.requestPermissions(game, listener, false, camera);
            ActivityController<PnMainActivity> screen = Robolectric.buildActivity(PnMainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            String[] asked = shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions;
            // Feeds the answer back under request code 50001 with the permissions the screen asked
            // for; each answer finishes the screen.
            screen.get().onRequestPermissionsResult(50001, asked, new int[]{result});
            assertTrue(screen.get().isFinishing());
        }
        // an interrupted request comes back with empty arrays: a cancellation
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PnSDK.requestPermissions(game, listener, false, camera);
        PnMainActivity interrupted = open(shadowOf(game).getNextStartedActivity());
        // This empty result gives the fourth answer, failed.
        interrupted.onRequestPermissionsResult(50001, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());
        assertEquals("[success, failed, failed, failed]", answers.toString());
        // Exactly one of the four rounds writes this API log line.
        assertEquals(1, count("PnSDK Api", "onRequestPermissionsResult " + Manifest.permission.CAMERA + " 100"));
    }

    @Test
    public void activityResultsReachFacebook() {
        PnMainActivity screen = open(type("openService"));
        final List<String> results = new ArrayList<>();
        // Login starts an activity for a result, and the screen must pass that result on for the
        // callback to run.
        com.pn.sdk.thirdHelper.FacebookHelper.getInstance().login(screen, (ok, id, token, message) -> results.add(ok + ":" + id));
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        // An OK result with user_id fb9 reaches the callback as success with that id.
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb9"));
        assertEquals("[true:fb9]", results.toString());
    }
}
