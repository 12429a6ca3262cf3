// Test code only: fills the billing stand-in's store, which the app never does.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the stand-in store offers and what the user owns, shared by every {@link BillingClient} of
 * the JVM. Only test code calls it; the app never does, so to the app the store offers nothing and
 * every purchase flow is cancelled.
 */
public final class TestPlayStore {
    private static final AtomicInteger orders = new AtomicInteger();

    private TestPlayStore() {
    }

    /** Offers a product ({@link BillingClient.ProductType}) at a price such as "€1.99". */
    public static void offer(String productType, String productId, String formattedPrice) {
        BillingClient.offered.put(productId, new ProductDetails(productId, productType, formattedPrice));
    }

    /** The user already owns the product, acknowledged. */
    public static Purchase addPurchase(String productType, String productId) {
        Purchase purchase = new Purchase(productType, "GPA.0000-" + orders.incrementAndGet(),
                UUID.randomUUID().toString(), Collections.singletonList(productId));
        purchase.acknowledged = true;
        BillingClient.owned.add(purchase);
        return purchase;
    }

    public static void reset() {
        BillingClient.offered.clear();
        BillingClient.owned.clear();
    }
}
