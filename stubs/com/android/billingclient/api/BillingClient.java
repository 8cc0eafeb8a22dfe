// Stand-in for Google Play Billing (com.android.billingclient.api): Google Play can't be reached here, so
// every purchase ends unpaid (USER_CANCELED); products and prices come from catalogue.properties
// beside this file. Answers come on the main thread, as the real library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {
    /** Unpaid always; only a test switches it, from among the tests. */
    private static boolean paid = false;
    private static int orders = 0;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, and build() needs neither a listener nor enablePendingPurchases,
     * whereas Google Play Billing's build() throws without them.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects on the next main-loop turn and never calls onBillingServiceDisconnected; the
     * library binds to the Play service and can report a disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
                    return;
                }
                if (params.skus == null || params.skus.isEmpty()) {
                    responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU list is empty"), null);
                    return;
                }
                Properties catalogue = new Properties();
                try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
                    catalogue.load(in);
                } catch (Exception e) {
                    responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.DEVELOPER_ERROR, e.toString()), null);
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.skus) {
                    if (catalogue.containsKey(sku)) {
                        details.add(new SkuDetails(sku, catalogue.getProperty(sku)));
                    }
                }
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * No purchase screen is shown; the outcome is posted straight to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final String sku = params.skuDetails.getSku();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    orders++;
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(new Purchase("GPA.stand-in-" + orders, sku + "." + System.nanoTime()));
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
