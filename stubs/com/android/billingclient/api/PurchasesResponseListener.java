// Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesResponseListener (the Play Store service cannot be had here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
