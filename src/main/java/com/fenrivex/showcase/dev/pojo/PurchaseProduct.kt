/*
 * Product id with a nullable type; a null type is neither subscription nor in-app purchase.
 */
package com.fenrivex.showcase.dev.pojo

import com.fenrivex.showcase.dev.global.Commons

data class PurchaseProduct(
    val id: String,
    val type: String?
) {
    fun isSubscription() = type == Commons.SUBSCRIPTIONS
    fun isInAppPurchase() = type == "purchase"
}
