// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (the Play Store service cannot be had
// here). It connects at once; it offers no products and the user owns nothing (only test code may fill the two
// lists below), and every purchase flow ends with USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** What the store offers and what the user owns, shared by every client of the JVM: empty here. */
    static final Map<String, ProductDetails> offered = new ConcurrentHashMap<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with a null listener or without enablePendingPurchases, and the context given to
         * newBuilder is dropped; Play Billing's build throws IllegalArgumentException for a
         * missing context, listener or pending-purchase support.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Reports setup at once on the caller's thread and never calls onBillingServiceDisconnected;
     * Play Billing binds to the store service and reports asynchronously.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(ok());
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers on the caller's thread and does not check isReady; Play Billing answers
     * asynchronously and gives SERVICE_DISCONNECTED before setup.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = offered.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(ok(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        listener.onQueryPurchasesResponse(ok(), found);
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener later, on the main thread, as after the store's screen. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase flow.");
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, null));
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(purchase != null ? ok() : notOwned());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) {
            owned.remove(purchase);
        }
        listener.onConsumeResponse(purchase != null ? ok() : notOwned(), params.purchaseToken);
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned by the user.");
    }
}
