// Stand-in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener (the Play Store service cannot be had here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
