// Stand-in for Google Play Billing (com.android.billingclient.api).
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;

    /**
     * Holds only an order id and a token, unlike the library's Purchase, which is built from
     * purchase JSON and a signature.
     */
    Purchase(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
