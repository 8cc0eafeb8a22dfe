/*
 * Holds one shared instance that does the SDK screen's work and keeps the state between a request
 * and its answer. Sign-in posts a form to the configured passport service and keeps the returned
 * jwt. Permission requests remember the caller's listener and screen until the single answer comes
 * back. Billing goes through withBilling, which connects a BillingClient when needed; pay
 * remembers the product, nonce and screen so the purchase listener can broadcast
 * PnSDKPaymentNotification.
 */
package com.pn.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.ProductDetails;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.wrappWebview.JsUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's work behind its screen: sign-in at the passport service, permission requests, and
 * purchases and product queries at Google Play billing.
 */
public class Api {
    private static final String TAG = "PnSDK Api";
    /**
     * Created with the class; PnSDK and the SDK's screens reach this same object through
     * getInstance, so the fields below are shared by all of them.
     */
    private static final Api INSTANCE = new Api();
    /**
     * Set by PnSDK.requestPermissions before the screen opens, and cleared when the first result
     * arrives.
     */
    private IRequestPermissionsListener permissionsListener;
    /**
     * The screen that asked the system for permissions; it is finished and cleared once the result
     * is handed on.
     */
    private Activity permissionScreen;
    private BillingClient billingClient;
    /**
     * Written by pay and read by onPaymentResult; only one payment is tracked, so a second pay
     * before the first finishes overwrites it.
     */
    private Activity paymentScreen;
    private String paymentProductId;
    private String paymentNonce;

    public static Api getInstance() {
        return INSTANCE;
    }

    /**
     * A user counts as signed in when a non-empty jwt is stored; signOut empties it, so this
     * becomes false again.
     */
    public static boolean isSigned() {
        return !TextUtils.isEmpty((String) PnSP.get("jwt", ""));
    }

    /**
     * Signs in at the passport service. Called from the sign-in page's script, off the main
     * thread: on success the jwt is kept, PnSDKPassportNotification goes out and the screen
     * closes; a refusal is shown and the page stays.
     */
    public void signIn(final Activity screen, String account, String password) {
        try {
            // The endpoint is the passport_url setting with /signin added; an empty setting gives
            // a URL without a protocol, which throws and lands in the catch below.
            HttpURLConnection connection = (HttpURLConnection) new URL(PnConfigParameterUtil.getConfig("passport_url") + "/signin").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Both fields are form-encoded so reserved characters survive; for example, the
            // password a b&c is sent as a+b%26c.
            String form = "account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 body with no jwt string throws JSONException, which is caught and shown as
                // a sign-in error like any other failure.
                String jwt = new JSONObject(read(connection.getInputStream())).getString("jwt");
                PnSP.put("jwt", jwt);
                // The broadcast and finish are handed to JsUtils.executeMain, the helper PnMessage
                // also uses for its toast, because this method runs off the main thread.
                JsUtils.executeMain(new Runnable() {
                    @Override
                    public void run() {
                        PnApplication.mPnApplication.sendBroadcast(new Intent("PnSDKPassportNotification"));
                        screen.finish();
                    }
                });
                return;
            }
            PnLog.w(TAG, "signIn refused: " + code + " " + read(connection.getErrorStream()));
        } catch (Exception e) {
            PnLog.e(TAG, "signIn failed: " + e);
        }
        // Reached after a non-200 answer or any exception; the page stays open so the user can try
        // again.
        PnMessage.showMessageTranslate("ERROR_SIGN_IN");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies up to 4096 bytes per read until read returns -1 or 0; a null stream, such as a
        // missing error stream, gives an empty string.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public void setPermissionsListener(IRequestPermissionsListener listener) {
        permissionsListener = listener;
    }

    public void requestPermissions(Activity screen, String[] permissions) {
        permissionScreen = screen;
        ActivityCompat.requestPermissions(screen, permissions, 50001);
    }

    public boolean isDeniedPermission(String permission) {
        // A permission that was never saved reads as false; the key is denied_ followed by the
        // permission name.
        return (Boolean) PnSP.get("denied_" + permission, false);
    }

    public void saveDeniedPermission(String permission) {
        PnSP.put("denied_" + permission, true);
    }

    /**
     * Hands the result to the listener of the request, then closes the permission screen.
     */
    public void onRequestPermissionsResult(String permission, int result) {
        PnLog.d(TAG, "onRequestPermissionsResult " + permission + " " + result);
        // The listener is taken and cleared before it is called, so each request's listener hears
        // at most one answer; a result with no listener still closes the screen.
        IRequestPermissionsListener listener = permissionsListener;
        permissionsListener = null;
        if (listener != null) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                listener.onSuccess();
            } else {
                listener.onFailed();
            }
        }
        if (permissionScreen != null) {
            permissionScreen.finish();
            permissionScreen = null;
        }
    }

    /**
     * Runs the billing work once Google Play billing is connected.
     */
    private void withBilling(final Runnable work) {
        // A ready client is reused, and the work runs at once on the calling thread.
        if (billingClient != null && billingClient.isReady()) {
            work.run();
            return;
        }
        // Otherwise a new client is built on the application context, with purchases reported to
        // purchasesUpdatedListener, and the work waits for the connection.
        billingClient = BillingClient.newBuilder(PnApplication.mPnApplication)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                PnLog.d(TAG, "onBillingSetupFinished: " + result.getResponseCode());
                // The work runs whatever the setup response code is; callers check the response of
                // their own query.
                work.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
                PnLog.w(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    private void querySkuDetails(final List<String> productIds, final SkuDetailsResponseListener listener) {
        withBilling(new Runnable() {
            @Override
            public void run() {
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build(), listener);
            }
        });
    }

    /**
     * The details of the products the store knows; ids it doesn't know are left out. The
     * listener gets null when the query fails.
     */
    public void queryProducts(List<String> productIds, final IProductDetailsResponseListener listener) {
        querySkuDetails(productIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // Failure gives null, so a listener can tell a failed query from one where the
                // store knows none of the ids, which gives an empty list.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    PnLog.w(TAG, "queryProducts failed: " + result.getDebugMessage());
                    listener.onPnProductDetailsResponse(null);
                    return;
                }
                List<ProductDetails> details = new ArrayList<>();
                for (SkuDetails sku : skuDetailsList) {
                    details.add(new ProductDetails(sku.getSku(), sku.getPrice()));
                }
                listener.onPnProductDetailsResponse(details);
            }
        });
    }

    /**
     * Buys the product at Google Play from the payment screen; the result goes out as
     * PnSDKPaymentNotification and the screen closes.
     */
    public void pay(final Activity screen, String productId, String nonce) {
        paymentScreen = screen;
        paymentProductId = productId;
        paymentNonce = nonce;
        querySkuDetails(Collections.singletonList(productId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // Only the list is checked; an empty or missing list ends the payment as failed,
                // with empty order and transaction ids.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    PnLog.w(TAG, "pay: the store has no " + paymentProductId);
                    onPaymentResult(null);
                    return;
                }
                billingClient.launchBillingFlow(screen, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            }
        });
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            PnLog.d(TAG, "onPurchasesUpdated: " + result.getResponseCode());
            // Paid needs an OK code and at least one purchase; a cancelled or failed flow reports
            // null.
            boolean paid = result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty();
            onPaymentResult(paid ? purchases.get(0) : null);
        }
    };

    private void onPaymentResult(Purchase purchase) {
        Intent intent = new Intent("PnSDKPaymentNotification");
        intent.putExtra("productid", paymentProductId);
        intent.putExtra("nonce", paymentNonce);
        // Empty strings mark a failed payment; on success, the order id and purchase token come
        // from the store.
        intent.putExtra("orderid", purchase == null ? "" : purchase.getOrderId());
        intent.putExtra("transactionid", purchase == null ? "" : purchase.getPurchaseToken());
        PnApplication.mPnApplication.sendBroadcast(intent);
        // Cleared after finishing so a later callback does not finish the same screen again.
        if (paymentScreen != null) {
            paymentScreen.finish();
            paymentScreen = null;
        }
    }
}
