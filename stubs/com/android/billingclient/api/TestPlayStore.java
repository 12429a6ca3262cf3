// Not part of Google Play Billing: the test hook of this billing stand-in.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the stand-in store offers and what the user owns, shared by every {@link BillingClient} of
 * the JVM. Only test code calls it; the app never does, so to the app the store offers nothing and
 * every purchase flow is cancelled.
 */
public final class TestPlayStore {
    static final Map<String, ProductDetails> offered = new ConcurrentHashMap<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean approveNextFlow = new AtomicBoolean();
    private static final AtomicInteger orders = new AtomicInteger();

    private TestPlayStore() {
    }

    /** Offers a product ({@link BillingClient.ProductType}) at a price such as "€1.99". */
    public static void offer(String productType, String productId, String formattedPrice) {
        offered.put(productId, new ProductDetails(productId, productType, formattedPrice));
    }

    /** The user already owns the product, acknowledged. */
    public static Purchase addPurchase(String productType, String productId) {
        Purchase purchase = buy(productType, productId);
        purchase.acknowledged = true;
        return purchase;
    }

    /** The next purchase flow ends with the user paying instead of cancelling. */
    public static void approveNextPurchase() {
        approveNextFlow.set(true);
    }

    public static void reset() {
        offered.clear();
        owned.clear();
        approveNextFlow.set(false);
    }

    static boolean takeApproval() {
        return approveNextFlow.getAndSet(false);
    }

    static Purchase buy(String productType, String productId) {
        Purchase purchase = new Purchase(productType, "GPA.0000-" + orders.incrementAndGet(),
                UUID.randomUUID().toString(), Collections.singletonList(productId));
        owned.add(purchase);
        return purchase;
    }
}
