/*
 * Shows the subscription plans in a list and buys them through the billing provider. handleView
 * resets state and calls fetchSubscription. When online, this requests the plan list from the
 * server, and JsonResultSuccess builds a list of header, plan rows and footer, marks plans the
 * store already reports as owned, and asks for product details. The details listener then fills in
 * prices. When offline, it builds the same list shape from cached database rows. onBuySubscription
 * attaches billingProviderListener and starts the purchase; onPurchasesUpdated marks matching rows
 * subscribed, reports the order to the server and detaches the listener. It is a singleton, and
 * handleView must run first because every callback uses the activity, list view and adapter it
 * sets up.
 */
package com.fenrivex.showcase.dev.navigationClasses;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.adapter.Subscription_adapter;
import com.fenrivex.showcase.dev.billing.AppBillingProvider;
import com.fenrivex.showcase.dev.billing.BillingProvider;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.SubscriptionsDao;
import com.fenrivex.showcase.dev.databases.dao.TermsServiceDao;
import com.fenrivex.showcase.dev.extentions.BillingClientKtxKt;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;
import com.fenrivex.showcase.dev.serverHandler.App_Url;
import com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler;
import com.fenrivex.showcase.dev.serverHandler.RequestCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The request handler calls back JsonResultSuccess or JsonResultError with the RequestCode that
 * tells which request finished.
 */
public class Subscription implements JsonResultInterface {

    private static Subscription mInstance;
    private ListView lv;

    private Subscription_adapter adapter;
    private String privacy_url, terms_of_service_url;
    /**
     * Recomputed from the billing provider in onBuySubscription and set true in
     * onPurchasesUpdated.
     */
    private boolean hasPurchased;
    /**
     * The adapter shows this same list. Index 0 is a header row (view type 1), the last index is a
     * footer row (view type 2), and plans sit in between. Rows are changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<Subscription_pojo> subscriptionsFromServer = new ArrayList<Subscription_pojo>();
    /**
     * Set by onBuySubscription before the purchase starts. onPurchasesUpdated reads it to know
     * which plan was bought.
     */
    private Subscription_pojo subscriptionToBuy;
    private JsonRequestHandler requestHandler;
    /**
     * Set true when a purchase is launched, and back to false on a purchase update or a new
     * handleView.
     */
    public boolean isSubscribing;
    /**
     * Set true by handleView. onBuySubscription starts a purchase only while it is true.
     */
    private boolean isResponseReady;
    private AppCompatActivity activity;
    private AppBillingProvider billingProvider;

    /**
     * Results may come back off the main thread, so all list and adapter work is posted to the UI
     * thread. Each row takes the first ProductDetails whose product id equals its own. Example:
     * rows with ids A and B and details only for B give B a price and details, while A keeps no
     * details.
     */
    private final BillingProvider.ProductDetailsListener productDetailsListener = new BillingProvider.ProductDetailsListener() {
        @Override
        public void onProductDetailsReady(List<ProductDetails> productDetails) {
            activity.runOnUiThread(() -> {
                // The adapter is refreshed even with no details, so the already-shown rows are
                // redrawn without prices.
                if (productDetails == null || productDetails.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                for (Subscription_pojo subscription_pojo : subscriptionsFromServer) {
                    for (ProductDetails details: productDetails) {
                        if (details.getProductId().equals(subscription_pojo.getGp_product_id())) {
                            subscription_pojo.setPrice(BillingClientKtxKt.firstOfferPrice(details));
                            subscription_pojo.setProductDetails(details);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            });
        }
    };
    /**
     * Attached only from onBuySubscription, and detached again after a purchase update or error.
     */
    private final BillingProvider.BillingProviderListener billingProviderListener = new BillingProvider.BillingProviderListener() {

        @Override
        public void onBillingServiceConnected(boolean subscriptionsSupported) {}

        @Override
        public void onBillingServiceConnectionError(int responseCode, String debugMessage) {
            Timber.tag("**SUB**").d("onBillingServiceConnectionError() code: " + responseCode + " message: " + debugMessage);
        }

        @Override
        public void onPurchasesUpdated(Purchase purchase) {
            activity.runOnUiThread(() -> {
                // subscriptionToBuy must already be set, which onBuySubscription does before
                // launching the purchase.
                subscriptionToBuy.setSubscribed(true);
                hasPurchased = true;
                isSubscribing = false;

                String productId = subscriptionToBuy.getGp_product_id();
                // Sends the store order id and the bought product id to the server.
                Global_function.updatePurchaseOnServer(activity, purchase.getOrderId(), productId);

                for (int i = 0; i < subscriptionsFromServer.size(); i++) {
                    Subscription_pojo subscription_pojo = subscriptionsFromServer.get(i);
                    String serverProductID = subscription_pojo.getGp_product_id();
                    boolean isValueProductId = Global_function.getValue(serverProductID);
                    boolean isValueSelectedSubscriptionProductId = Global_function.getValue(productId);
                    // Besides subscriptionToBuy, any other row with the same product id is marked
                    // subscribed, but only when Global_function.getValue accepts both ids.
                    if (isValueProductId && isValueSelectedSubscriptionProductId && serverProductID.equals(productId)) {
                        subscription_pojo.setSubscribed(subscriptionToBuy.isSubscribed());
                    }
                }
                adapter.notifyDataSetChanged();
                // Detaching after the update means later purchase events do not reach this screen
                // until the next purchase attempt.
                billingProvider.removeListener(billingProviderListener);
            });
        }

        @Override
        public void onPurchasesError(int responseCode, String debugMessage) {
            Timber.tag("**SUB**").d("onBillingError() code: " + responseCode + " message: " + debugMessage);
            // Detaches on error as well. isSubscribing is left as it was.
            billingProvider.removeListener(billingProviderListener);
        }

        @Override
        public void onPurchaseConsumed() {}
    };

    /**
     * Synchronized lazy creation, so only one instance exists even if two threads call this at
     * once.
     */
    public static synchronized Subscription getInstance() {
        if (mInstance == null) mInstance = new Subscription();
        return mInstance;
    }

    public void handleView(AppCompatActivity activity) {
        FirebaseCrashlytics.getInstance().log("Subscription handleView().");
        isSubscribing = false;
        // A fresh list on every call keeps rows from an earlier visit from piling up with the new
        // ones.
        subscriptionsFromServer = new ArrayList<Subscription_pojo>();
        this.activity = activity;

        this.lv = activity.findViewById(R.id.list_subscription);
        // Obtained before fetching because both the offline branch and the success handler ask it
        // which products are already owned.
        this.billingProvider = AppBillingProvider.getInstance(activity);
        this.isResponseReady = true;
        fetchSubscription();
    }

    /**
     * Online, the list is filled later in JsonResultSuccess. Offline, it is built from the cached
     * subscription rows between a header and a footer, with the links of the cached terms row.
     */
    private void fetchSubscription() {
        // The online branch returns at once. The list is built later in JsonResultSuccess, once
        // the response for RequestCode.Subscription arrives.
        if (Global_function.isNetworkAvailable(activity)) {
            String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();
            requestHandler = Global_function.getServiceHandler();
            requestHandler.getJsonObjReq(this, activity,
                    App_Url.getSubscriptionUrl(kioskHash),
                    RequestCode.Subscription, true, false, "Subscribing");
        } else {
            SubscriptionsDao dao = AppDatabase.getInstance().getSubscriptionsDao();
            TermsServiceDao termsServicesDaoDao = AppDatabase.getInstance().getTermsServiceDao();
            new ArrayList<>();
            List<Subscription_pojo> termsServicesData = termsServicesDaoDao.getAll();
            // When several terms rows are cached, the links come from the last one. An empty table
            // leaves whatever links were set before.
            for (Subscription_pojo terms : termsServicesData) {
                privacy_url = terms.getPolicy_url();
                terms_of_service_url = terms.getTerms_services();
            }
            List<Subscription_pojo> subscriptionsData = dao.getAll();
            subscriptionsFromServer.addAll(subscriptionsData);
            // Ownership comes from the billing provider on each visit, not from anything stored
            // with the cached rows.
            for (int i = 0; i < subscriptionsFromServer.size(); i++) {
                Subscription_pojo subscription_pojo = subscriptionsFromServer.get(i);
                if (billingProvider.isSubscribedInGooglePLay(subscription_pojo.getGp_product_id())) {
                    subscription_pojo.setSubscribed(true);
                } else {
                    subscription_pojo.setSubscribed(false);
                }
            }
            // The header is inserted at index 0 after the plans are marked, and the footer is
            // appended last, matching the online layout.
            Subscription_pojo header = new Subscription_pojo();
            header.setViewItemType(1);
            subscriptionsFromServer.add(0, header);
            Subscription_pojo footer = new Subscription_pojo();
            footer.setViewItemType(2);
            subscriptionsFromServer.add(footer);
            // The adapter receives this object, so it can call onBuySubscription, plus three click
            // handlers for restore, terms and privacy.
            adapter = new Subscription_adapter(activity, subscriptionsFromServer, this,
                    view -> restorePurchase(),
                    view -> openTerms(),
                    view -> openPrivacy());
            lv.setAdapter(adapter);
        }
    }

    /**
     * Sends the kiosk hash and push token. The reply arrives in JsonResultSuccess under
     * RequestCode.restore_purchase.
     */
    private void restorePurchase() {
        String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();
        String pushToken = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getDevicePushToken();
        requestHandler = Global_function.getServiceHandler();
        requestHandler.getJsonObjReq(this, activity,
                App_Url.getPurchasedItemList(kioskHash, pushToken),
                RequestCode.restore_purchase, true, true, "");
    }

    private void openTerms() {
        // The tap is ignored unless Global_function.getValue accepts the URL. ACTION_VIEW lets the
        // system choose the app that opens it.
        if (Global_function.getValue(terms_of_service_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(terms_of_service_url));
            activity.startActivity(intent);
        }
    }

    private void openPrivacy() {
        if (Global_function.getValue(privacy_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_url));
            activity.startActivity(intent);
        }
    }

    @Override
    public void JsonResultSuccess(JSONObject json, RequestCode requestCode) {
        // Dispatches on the request code. Codes other than these two are ignored.
        switch (requestCode) {
            case Subscription:
                handleSubscriptionRequestSuccess(json);
                break;
            case restore_purchase:
                System.out.println(json);
                break;
        }
    }

    private void handleSubscriptionRequestSuccess(JSONObject json) {
        ArrayList<String> tmpProductID = new ArrayList<String>();
        try {
            // The links come from the "android" object, while the plans array sits at the top
            // level of the response. A JSONException at any step stops parsing and skips setting
            // the adapter.
            JSONObject object = json.getJSONObject("android");
            privacy_url = Global_function.hasJsonString(object, "privacy_url");
            terms_of_service_url = Global_function.hasJsonString(object, "terms_of_service_url");
            /*for Subscription header*/
            Subscription_pojo subscription_pojo = new Subscription_pojo();
            subscription_pojo.setViewItemType(1);
            subscriptionsFromServer.add(subscription_pojo);
            // Example: an array of 2 plans gives a 4-row list of header, plan 1, plan 2 and
            // footer.
            JSONArray subscriptions = json.getJSONArray(Commons.SUBSCRIPTIONS);
            for (int i = 0; i < subscriptions.length(); i++) {
                JSONObject subscription = subscriptions.getJSONObject(i);
                subscription_pojo = new Subscription_pojo(subscription);
                if (billingProvider.isSubscribedInGooglePLay(subscription_pojo.getGp_product_id())) {
                    subscription_pojo.setSubscribed(true);
                } else {
                    subscription_pojo.setSubscribed(false);
                }
                // Each plan's product id is collected for the price query made after the list is
                // shown.
                tmpProductID.add(subscription_pojo.getGp_product_id());
                subscriptionsFromServer.add(subscription_pojo);
            }
            /*for Subscription footer*/
            subscription_pojo = new Subscription_pojo();
            subscription_pojo.setViewItemType(2);
            subscriptionsFromServer.add(subscription_pojo);
            adapter = new Subscription_adapter(activity, subscriptionsFromServer, this,
                    view -> restorePurchase(),
                    view -> openTerms(),
                    view -> openPrivacy());
            lv.setAdapter(adapter);
            // The query runs after the adapter is set, so plan rows appear at once and prices
            // arrive later through productDetailsListener.
            updatePricingFromPlayStore(tmpProductID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Details are asked for as subscription products. An exception is only logged, and the rows
     * stay without prices or details.
     */
    private void updatePricingFromPlayStore(ArrayList<String> tmpProductID) {
        try {
            billingProvider.getProductListDetails(tmpProductID, BillingClient.ProductType.SUBS,
                    productDetailsListener);
        } catch (Exception error) {
            Timber.e("Failed to query sku details with a reason: " + error.getLocalizedMessage());
        }
    }

    @Override
    public void JsonResultError(JSONObject json, RequestCode requestCode, JsonResultInterface.ApiError error) {
        // A missing network shows the no-network dialog, an expired plan opens
        // NoActivePlanComposeActivity, and any other error shows a generic toast.
        if (error == JsonResultInterface.ApiError.NO_NETWORK) {
            AlertDialogs.showNoNetworkError(activity);
        } else if (error == JsonResultInterface.ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(activity);
        } else {
            AlertDialogs.getToastMessage(activity, "Something went wrong");
        }
    }

    public void onBuySubscription(final Subscription_pojo subscription_pojo) {
        // Any earlier registration is removed before adding, so the listener is attached afresh
        // for this purchase.
        billingProvider.removeListener(billingProviderListener);
        billingProvider.addListener(billingProviderListener);
        hasPurchased = billingProvider.isSubscribedInGooglePLay(subscription_pojo.getGp_product_id());
        subscriptionToBuy = subscription_pojo;
        // A row with no ProductDetails cannot be bought. This happens when the store returned none
        // for its id or the query has not finished yet. Such a row shows an error toast instead,
        // and the listener stays attached.
        if (subscription_pojo.getProductDetails() == null) {
            handleEmptySubscriptionError();
            return;
        }
        if (isResponseReady) {
            // If the store already reports the product as owned, only a toast is shown and no
            // purchase starts.
            if (hasPurchased) {
                AlertDialogs.getToastMessage(activity, AppStrings.Companion.getInstance().get(TranslationId.subscriptions_already_subscribed_error_message));
            } else {
                isSubscribing = true;
                try {
                    // The result comes back through billingProviderListener, not from this call.
                    billingProvider.buyProduct(subscription_pojo.getProductDetails(), activity);
                } catch (IllegalStateException error) {
                    // A failed launch is only logged, and isSubscribing stays true.
                    Timber.e("Failed to buy a product with an error: " + error.getLocalizedMessage());
                }
            }
        }
    }

    private void handleEmptySubscriptionError() {
        Toast.makeText(activity, AppStrings.Companion.getInstance().get(TranslationId.error_empty_subscription), Toast.LENGTH_SHORT).show();
    }
}
