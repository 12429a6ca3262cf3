// Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener (the Play Store service cannot be had here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
