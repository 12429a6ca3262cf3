package com.fenrivex.showcase.dev.extentions

import com.android.billingclient.api.ProductDetails

/**
 * The formatted price of the product's first offer: the first pricing phase of a subscription, or
 * the one-time price. "" when the product has neither.
 */
fun ProductDetails.firstOfferPrice(): String {
    subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let {
        return it.formattedPrice
    }
    return oneTimePurchaseOfferDetails?.formattedPrice ?: ""
}
