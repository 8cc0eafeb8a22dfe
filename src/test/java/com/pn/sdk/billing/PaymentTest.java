/*
 * Robolectric tests of the SDK's store calls: paying for a product, querying product prices and
 * opening the app review page. Each SDK call starts a PnMainActivity from a bare game activity.
 * payOnPage builds that screen from the started intent and checks the url its page loaded. It then
 * pays through the page bridge as the page script would and returns the last broadcast. The static
 * paid flag in BillingClient decides whether a purchase comes back paid, so unpaid() clears it
 * after every test and no switch carries into the next test.
 */
package com.pn.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.pn.sdk.PnSDK;
import com.pn.sdk.SdkTestSupport;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Plain host activity that every SDK call is made from; the activities it starts are what
     * screen() reads.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unpaid() throws Exception {
        // paid is a private static, so it is set by reflection; the first test turns it on partway
        // through, and without this reset later tests would get paid purchases.
        SdkTestSupport.setStatic(BillingClient.class, "paid", false);
    }

    /** The screen that the call opened, and the url its page loaded. */
    private PnMainActivity screen() {
        // getNextStartedActivity removes the intent from the queue, so each SDK call that opens a
        // screen supports exactly one screen() call.
        return Robolectric.buildActivity(PnMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static Uri page(PnMainActivity screen) {
        // The url comes from the webview of the screen's top page, as that webview last loaded it.
        return Uri.parse(shadowOf(SdkTestSupport.topPage(screen).getPnWebview()).getLastLoadedUrl());
    }

    /** Pays on the payment screen as its page's script would; returns the payment broadcast. */
    private Intent payOnPage(String productId, String nonce) {
        PnSDK.payWithProductID(game, productId, "s1", nonce, null);
        PnMainActivity screen = screen();
        Uri url = page(screen);
        // The three parameters are joined so one assert checks them all; for com.fendetia.east.120
        // and n1 the expected text is "com.fendetia.east.120 s1 n1".
        assertEquals(productId + " s1 " + nonce, url.getQueryParameter("productId") + " "
                + url.getQueryParameter("serverId") + " " + url.getQueryParameter("nonce"));
        SdkTestSupport.bridge(screen).pay(productId, nonce);
        // The BillingClient in stubs posts its connection and purchase answers to the main looper,
        // so idling runs them before the screen and broadcast checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        List<Intent> sent = shadowOf(PnApplication.mPnApplication).getBroadcastIntents();
        // Broadcasts pile up over a test, so only the newest one belongs to this payment.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("PnSDKPaymentNotification", result.getAction());
        assertEquals(productId + " " + nonce, result.getStringExtra("productid") + " " + result.getStringExtra("nonce"));
        return result;
    }

    @Test
    public void purchasesEndUnpaidUnlessTheStoreIsSwitchedToPaid() throws Exception {
        // With paid false the billing stub answers USER_CANCELED, and each of the three products
        // ends with an empty transactionid.
        assertEquals("", payOnPage("com.fendetia.east.120", "n1").getStringExtra("transactionid"));
        assertEquals("", payOnPage("com.fendetia.east.1006", "n2").getStringExtra("transactionid"));
        assertEquals("", payOnPage("com.fendetia.east.unknown", "n3").getStringExtra("transactionid"));

        SdkTestSupport.setStatic(BillingClient.class, "paid", true);
        Intent paid = payOnPage("com.fendetia.east.680", "n4");
        // In the paid case the stub's purchase token is the sku, a dot and System.nanoTime(), and
        // its order id starts with GPA., so these prefixes show the ids came from that purchase.
        assertTrue(paid.getStringExtra("transactionid").startsWith("com.fendetia.east.680."));
        assertTrue(paid.getStringExtra("orderid").startsWith("GPA."));
    }

    @Test
    public void queryLeavesOutUnknownProductsAndFailsOnNone() {
        final List<String> answers = new ArrayList<>();
        // Records each answer as productId=price, or a single null when the SDK reports failure.
        IProductDetailsResponseListener listener = details -> {
            if (details == null) {
                answers.add(null);
                return;
            }
            for (ProductDetails d : details) {
                answers.add(d.getProductId() + "=" + d.getDisplayPrice());
            }
        };
        PnSDK.queryWithProducts(game, Arrays.asList("com.fendetia.east.01", "com.fendetia.east.nope", "com.fendetia.east.120"), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // com.fendetia.east.nope is dropped, and the two known products come back in request
        // order, as the stub walks the requested list.
        assertEquals("[com.fendetia.east.01=US$0.99, com.fendetia.east.120=US$1.99]", answers.toString());

        answers.clear();
        // For an empty list the stub answers DEVELOPER_ERROR with no details, which reaches the
        // listener as exactly one null.
        PnSDK.queryWithProducts(game, Collections.<String>emptyList(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void appReviewPageCarriesItsParameters() {
        Map<String, String> ext = new HashMap<>();
        ext.put("roleid", "r1");
        ext.put("level", "12");
        PnSDK.appReview(game, "s1", "Hero", "1.0.3", ext);
        // The ext entries arrive as query parameters of their own, next to serverId, playerName
        // and versionCode.
        Uri url = page(screen());
        assertEquals("s1 Hero 1.0.3 r1 12", url.getQueryParameter("serverId") + " " + url.getQueryParameter("playerName") + " "
                + url.getQueryParameter("versionCode") + " " + url.getQueryParameter("roleid") + " " + url.getQueryParameter("level"));
    }
}
