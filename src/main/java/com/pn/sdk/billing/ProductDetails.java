package com.pn.sdk.billing;

/**
 * A product of the store, with its price as the store shows it.
 */
public class ProductDetails {
    private final String productId;
    private final String displayPrice;

    public ProductDetails(String productId, String displayPrice) {
        this.productId = productId;
        this.displayPrice = displayPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }
}
