// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetailsResponseListener (the Play Store service cannot be had here).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
