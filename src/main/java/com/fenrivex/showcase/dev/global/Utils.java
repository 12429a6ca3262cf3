package com.fenrivex.showcase.dev.global;

import com.android.billingclient.api.BillingClient;
import com.fenrivex.showcase.dev.databases.AppDatabase;

public class Utils {

    /**
     * Gives the Play product type for a document's pricing type: "subscriptions" is a
     * subscription, "purchase" a one-time product. Any other pricing type (it is not stored, so
     * documents read from the database have none) is a subscription when the product id belongs
     * to a stored subscription, else a one-time product.
     */
    public static String getProductType(String pricingType, String productId) {
        if (Commons.SUBSCRIPTIONS.equals(pricingType)) {
            return BillingClient.ProductType.SUBS;
        }
        if (Commons.PURCHASE.equals(pricingType)) {
            return BillingClient.ProductType.INAPP;
        }
        if (AppDatabase.getInstance().getSubscriptionsDao().getAllProductIds().contains(productId)) {
            return BillingClient.ProductType.SUBS;
        }
        return BillingClient.ProductType.INAPP;
    }
}
