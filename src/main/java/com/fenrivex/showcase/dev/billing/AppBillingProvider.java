/*
 * Wraps a Play Billing Library BillingClient in a process-wide singleton that implements
 * BillingProvider and relays outcomes to registered BillingProviderListeners. A volatile
 * ConnectionState is moved by the connect methods and by the setup and disconnect callbacks.
 * Product queries and buyProduct need a ready client. buyProduct records the product id and
 * launches the billing flow; onPurchasesUpdated then keeps only purchases of that id, acknowledges
 * those not yet acknowledged, and reports success or error to the listeners. The purchase and
 * subscription checks block the caller until the async purchase query answers. Listeners should be
 * added before connecting, or they miss the connection result.
 */
package com.fenrivex.showcase.dev.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.fenrivex.showcase.dev.global.Utils;
import com.fenrivex.showcase.dev.pojo.PurchaseProduct;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AppBillingProvider implements BillingProvider, BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Written by billing callbacks and read by the waiting loop in connectToPlayBillingService on
     * another thread; volatile makes each write visible to that loop.
     */
    private volatile ConnectionState state;
    private BillingClient billingClient;
    /**
     * Notified in insertion order, and duplicates are allowed, so a listener added twice is called
     * twice. Only the purchase-error path iterates over a copy of this list.
     */
    private List<BillingProviderListener> purchaseUpdateListeners = new ArrayList<>();
    /**
     * Notifies onPurchaseConsumed only when the response code is OK; other results reach no
     * listener.
     */
    private ConsumeResponseListener consumeResponseListener =  (billingResult, purchaseToken) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                purchaseUpdateListener.onPurchaseConsumed();
            }
        }
    };

    /**
     * Set by buyProduct and read by handleSuccessfulPurchase to choose which purchases to handle;
     * cleared after each onPurchasesUpdated call. If an update arrives while it is null, no
     * purchase's product list contains null, so nothing is handled.
     */
    private String lastProductToBuy;
    /**
     * Holds one purchase between the acknowledgePurchase call and its response; the response
     * listener reports it and then clears it.
     */
    private Purchase lastPurchaseToAcknowledge;

    private static volatile AppBillingProvider INSTANCE;

    /**
     * Double-checked locking: the volatile INSTANCE makes the fully built object visible to other
     * threads. Only the first call's context builds the client; later contexts are ignored.
     */
    public static AppBillingProvider getInstance(Context context) {
        if (INSTANCE == null){
            synchronized (AppBillingProvider.class){
                if (INSTANCE == null){
                    INSTANCE = new AppBillingProvider(context);
                }
            }
        }

        return INSTANCE;
    }

    private AppBillingProvider(Context context) {
        this.state =   ConnectionState.NOT_INITIALIZED;
        // Passing this as the listener routes every purchase result from launchBillingFlow to
        // onPurchasesUpdated.
        this.billingClient =  BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();
    }

    /**
     * On OK, reports the stored purchase as updated; on any other code, logs and reports an error.
     * In both cases the stored purchase is then cleared.
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult acknowledgePurchaseResponseResult) {
            if (acknowledgePurchaseResponseResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                if (lastPurchaseToAcknowledge != null) {
                    for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                        purchaseUpdateListener.onPurchasesUpdated(lastPurchaseToAcknowledge);
                    }
                }
            } else {
                Timber.e("Error occurred when trying to acknowledge:" + acknowledgePurchaseResponseResult.getDebugMessage() + "response code:" + acknowledgePurchaseResponseResult.getResponseCode());

                for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                    purchaseUpdateListener.onPurchasesError(acknowledgePurchaseResponseResult.getResponseCode(), acknowledgePurchaseResponseResult.getDebugMessage());
                }
            }


            lastPurchaseToAcknowledge = null;
        }
    };

    @Override
    public void connectToPlayBillingServiceAsync() {

        // NOT_INITIALIZED or DISCONNECTED starts a connection. While IS_CONNECTING nothing
        // happens, and CONNECTED only repeats the connected notification.
        if (state == ConnectionState.NOT_INITIALIZED || state == ConnectionState.DISCONNECTED) {
            // The state is set before startConnection, so a second call made during setup falls
            // into the no-op case and does not start another connection.
            state = ConnectionState.IS_CONNECTING;
            billingClient.startConnection(this);
        } else if (state == ConnectionState.CONNECTED) {
            for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                purchaseUpdateListener.onBillingServiceConnected(true);

            }
        }
    }

    @Override
    public boolean connectToPlayBillingService() {
        connectToPlayBillingServiceAsync();

        // Busy-wait until the setup callback changes the state
        while (state == ConnectionState.IS_CONNECTING) {

        }

        // The wait ends when setup succeeds (true), fails (NOT_INITIALIZED, false) or the service
        // disconnects (DISCONNECTED, false). The setup callback has to run on a thread other than
        // the caller's, or the state never leaves IS_CONNECTING.
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public void getProductListDetails(List<String> productIds, String productType, ProductDetailsListener productDetailsListener) throws IllegalStateException {
        // The ready check comes first, so an unready client throws IllegalStateException even for
        // an empty list. A null list fails with a NullPointerException at size().
        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            throw new IllegalStateException("Billing client is not ready.");
        }

        // Both exceptions are unchecked, so callers see them only if they catch RuntimeException
        // or the specific type.
        if (productIds.size() == 0) {
            Timber.e("Product ids list is empty.");
            throw new IllegalArgumentException("Product ids list is empty.");
        }

        // Every id is queried with the same productType.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : productIds) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(productType)
                            .build());
        }


        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // The response code is not inspected, so a failed query reaches the listener
                    // as an empty list. A null list is replaced, so the listener never receives
                    // null.
                    productDetailsListener.onProductDetailsReady(productDetailsList == null ? new ArrayList<>() : productDetailsList);
                }
        );
    }

    @Override
    public void getProductListDetails(List<PurchaseProduct> products, ProductDetailsListener productDetailsListener) throws IllegalStateException {
        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            throw new IllegalStateException("Billing client is not ready.");
        }

        if (products.size() == 0) {
            Timber.e("Product list is empty.");
            throw new IllegalArgumentException("Product ids list is empty.");
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (PurchaseProduct product : products) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product.getId())
                            .setProductType(Utils.getProductType(product.getType(), product.getId()))
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    productDetailsListener.onProductDetailsReady(productDetailsList == null ? new ArrayList<>() : productDetailsList);
                }
        );
    }

    @Override
    public void getProductDetails(String productId, String productType, ProductDetailsListener productDetailsListener) throws IllegalStateException {
        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            throw new IllegalStateException();
        }

        // A null or empty id is rejected only after the ready check passes.
        if ((productId == null) || productId.isEmpty()) {
            Timber.e("Product id is null or empty.");
            throw new IllegalArgumentException("Product id is null or empty.");
        }


        // A single-product query; the results reach the listener through the same null-to-empty
        // rule as the list variants.
        ImmutableList<QueryProductDetailsParams.Product> productList =
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    productDetailsListener.onProductDetailsReady(productDetailsList == null ? new ArrayList<>() : productDetailsList);
                }
        );

    }

    @Override
    public void buyProduct(ProductDetails productDetails,Activity activity) throws IllegalStateException {
        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            throw new IllegalStateException();
        }

        // For a subscription with offers, the token of the first listed offer is used. Products
        // without subscription offers keep this initial value.
        String offerToken = "";
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetails!=null && !subscriptionOfferDetails.isEmpty()){
            offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Recorded before the flow launches so that onPurchasesUpdated can match the returned
        // purchases to this product.
        lastProductToBuy =  productDetails.getProductId();

        // The returned BillingResult is not read; success or failure reaches listeners only
        // through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public boolean isPurchasedInGooglePLay(String productId){

        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            return false;
        }

        // Each call creates a Flowable whose single emission comes from the async purchase query,
        // and blockingGet waits on the calling thread for it. Only in-app purchases are checked,
        // and the response code is ignored, so a failed query answers false.
        return Flowable.<Boolean>create(emitter -> {

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(INAPP_PRODUCT_TYPE)
                            .build(),
                    (billingResult, purchases) -> {

                        if ((purchases != null) && !purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                // For example, a purchase whose products are ["gold"] gives true
                                // for productId "gold"; if no purchase lists the id, the result
                                // after the loop is false.
                                if (purchase.getProducts().contains(productId)) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                    return;
                                }
                            }
                            emitter.onNext(false);
                            emitter.onComplete();
                        } else {
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    }
            );

        }, BackpressureStrategy.LATEST).firstOrError().blockingGet();

    }

    @Override
    public boolean isSubscribedInGooglePLay(String productId){

        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            return false;
        }

        // Same blocking query and matching rule as isPurchasedInGooglePLay, but over subscription
        // purchases.
        return Flowable.<Boolean>create(emitter -> {

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(SUBSCRIPTION_PRODUCT_TYPE)
                            .build(),
                    (billingResult, purchases) -> {

                        if ((purchases != null) && !purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getProducts().contains(productId)) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                    return;
                                }
                            }
                            emitter.onNext(false);
                            emitter.onComplete();
                        } else {
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    }
            );

        }, BackpressureStrategy.LATEST).firstOrError().blockingGet();

    }

    @Override
    public void consumePurchase(String productId) {
        // With a ready client the method only logs; no consume request is sent.
        if (!billingClient.isReady()){
            Timber.e("Billing client is not ready.");
            return;
        }

        // !ATTENTION!: this method is allowed to be called only for testing purposes in debug mode
        Timber.e("This method is allowed to be called only for testing purposes in debug mode");
    }

    /**
     * Sends one consume request for each purchase whose products include productId. Each result
     * goes to consumeResponseListener, which notifies only on OK.
     */
    private void onQueryPurchasesForConsume(String productId, BillingResult billingResult, List purchases){
        if (purchases != null && !purchases.isEmpty()) {
            for (Object objectPurchase : purchases) {
                Purchase purchase = (Purchase) objectPurchase;
                if (purchase.getProducts().contains(productId)){
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.consumeAsync(consumeParams, consumeResponseListener);
                }
            }
        }
    }

    @Override
    public void addListener(BillingProviderListener purchaseUpdateListener) {
        // Not synchronized, and the notification loops other than the purchase-error path iterate
        // this list directly.
        purchaseUpdateListeners.add(purchaseUpdateListener);
    }

    @Override
    public void removeListener(BillingProviderListener purchaseUpdateListener) {
        // ArrayList.remove(Object) removes only the first equal entry, so a listener added twice
        // stays registered once.
        purchaseUpdateListeners.remove(purchaseUpdateListener);
    }

    /**
     * Callback for setup process. This listener's {@link #onBillingSetupFinished(BillingResult)} method is triggered
     * when the setup process is complete.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            Timber.d("Billing setup finished successfully.");
            // The state is set before notifying, so the blocking connect loop ends and a listener
            // that calls connectToPlayBillingServiceAsync gets only a repeated connected callback.
            state = ConnectionState.CONNECTED;

            for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                purchaseUpdateListener.onBillingServiceConnected(true);

            }
        } else {
            Timber.e("Billing setup failed with a reason: %s, state = %s", billingResult.getDebugMessage(), state);
            // Resetting to NOT_INITIALIZED lets the next connect call retry setup.
            state = ConnectionState.NOT_INITIALIZED;
            for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                purchaseUpdateListener.onBillingServiceConnectionError(billingResult.getResponseCode() , billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Callback of Service Disconnected
     */
    @Override
    public void onBillingServiceDisconnected() {
        Timber.e("Billing Service has been disconnected.");
        // The next connect call starts a new connection.
        state = ConnectionState.DISCONNECTED;
    }

    /**
     *  Callback On Purchases Updated
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null purchase list with an OK code is treated as an error.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                && (purchases != null)) {
            handleSuccessfulPurchase(purchases);

        } else {
            Timber.e("Error occurred when trying to purchase:" + billingResult.getDebugMessage() + "response code:" + billingResult.getResponseCode());

            // Iterates over a copy so a listener may remove itself while handling the error.
            for (BillingProviderListener purchaseUpdateListener : new ArrayList<>(purchaseUpdateListeners)) {
                purchaseUpdateListener.onPurchasesError(billingResult.getResponseCode(), billingResult.getDebugMessage());

            }
        }
        // Cleared after success or error alike, so a later update with no new buyProduct call
        // matches no purchase.
        lastProductToBuy = null;
    }

    /**
     * Acknowledge Purchase
     */
    private void acknowledgePurchase(Purchase purchase) {
        // An already acknowledged purchase is reported at once; otherwise it is reported only
        // after the acknowledge response returns OK.
        if (!purchase.isAcknowledged()) {
            lastPurchaseToAcknowledge = purchase;
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        } else {
            for (BillingProviderListener purchaseUpdateListener : purchaseUpdateListeners) {
                purchaseUpdateListener.onPurchasesUpdated(purchase);
            }
        }
    }

    /**
     * Handle Successful Purchase
     */
    private void handleSuccessfulPurchase(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // For example, after buying "premium", an update holding purchases for ["premium"] and
            // ["coins"] handles only the first.
            if (purchase.getProducts().contains(lastProductToBuy)) {
                acknowledgePurchase(purchase);
            }
        }
    }

    /**
     * NOT_INITIALIZED and DISCONNECTED let a connect call start setup; IS_CONNECTING blocks a new
     * start; CONNECTED only repeats the connected callback.
     */
    private enum ConnectionState {
        NOT_INITIALIZED, DISCONNECTED, IS_CONNECTING, CONNECTED,
    }
}
