// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (the Play Store service cannot be had
// here). It connects at once; products and purchases come from TestPlayStore, which only tests fill, so the app
// sees no products, owns nothing, and every purchase flow ends with USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(ok());
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = TestPlayStore.offered.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(ok(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : TestPlayStore.owned) {
            if (purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        listener.onQueryPurchasesResponse(ok(), found);
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener later, on the main thread, as after the store's screen. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult outcome;
        List<Purchase> purchases = null;
        if (TestPlayStore.takeApproval()) {
            ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
            purchases = Collections.singletonList(TestPlayStore.buy(details.getProductType(), details.getProductId()));
            outcome = ok();
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase flow.");
        }
        List<Purchase> delivered = purchases;
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, delivered));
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
            TestPlayStore.owned.remove(purchase);
        }
        listener.onConsumeResponse(purchase != null ? ok() : notOwned(), params.purchaseToken);
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : TestPlayStore.owned) {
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
