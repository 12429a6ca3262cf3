// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (the Play Store service cannot be had here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A purchase the user owns; only test code creates them. */
public final class Purchase {
    final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final List<String> products;
    volatile boolean acknowledged;

    Purchase(String productType, String orderId, String purchaseToken, List<String> products) {
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(products);
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
