package com.pn.sdk.billing;

import java.util.List;

/**
 * The answer to PnSDK.queryWithProducts: the products the store knows, or null when the query failed.
 */
public interface IProductDetailsResponseListener {
    void onPnProductDetailsResponse(List<ProductDetails> productDetailsList);
}
