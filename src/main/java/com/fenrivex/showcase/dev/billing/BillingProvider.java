/*
 * Declares the billing operations the app calls, the listener callbacks through which connection,
 * purchase, consume and error results return, and a callback for product detail queries. The two
 * constants are the Play Billing product type strings used when querying products and purchases.
 */
package com.fenrivex.showcase.dev.billing;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.fenrivex.showcase.dev.pojo.PurchaseProduct;

import java.util.List;

public interface BillingProvider {

    /**
     * These match the library's BillingClient.ProductType values for one-time products and
     * subscriptions.
     */
    String INAPP_PRODUCT_TYPE = "inapp";
    String SUBSCRIPTION_PRODUCT_TYPE = "subs";

    /**
     * The implementation calls these from billing library callbacks; code is the library's
     * response code and message its debug message.
     */
    interface BillingProviderListener {
        void onBillingServiceConnected(boolean connected);
        void onBillingServiceConnectionError(int code, String message);
        void onPurchasesUpdated(Purchase purchase);
        void onPurchaseConsumed();
        void onPurchasesError(int code, String message);
    }

    interface ProductDetailsListener {
        void onProductDetailsReady(List<ProductDetails> productDetailsList);
    }

    void connectToPlayBillingServiceAsync();
    /**
     * Blocks until setup finishes or fails; returns true only on success.
     */
    boolean connectToPlayBillingService();
    void getProductListDetails(List<String> productIds, String productType, ProductDetailsListener productDetailsListener) throws IllegalStateException;
    void getProductListDetails(List<PurchaseProduct> productIds, ProductDetailsListener productDetailsListener) throws IllegalStateException;
    void getProductDetails(String productId, String productType, ProductDetailsListener productDetailsListener) throws IllegalStateException;
    void buyProduct( ProductDetails productDetails, Activity activity) throws IllegalStateException;
    boolean isPurchasedInGooglePLay(String productId);
    boolean isSubscribedInGooglePLay(String productId);
    void consumePurchase(String productId);
    void addListener(BillingProviderListener purchaseUpdateListener);
    void removeListener(BillingProviderListener purchaseUpdateListener);
}
