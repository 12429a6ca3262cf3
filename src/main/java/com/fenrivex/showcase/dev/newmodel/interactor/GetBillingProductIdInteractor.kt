/*
 * Picks the billing product id for a document: its own gp_product_id when it is priced with type
 * "purchase", the matching subscription's id for subscription documents, and an empty string
 * otherwise, including when no subscription is found.
 */
package com.fenrivex.showcase.dev.newmodel.interactor

import com.fenrivex.showcase.dev.global.Commons
import com.fenrivex.showcase.dev.global.Global_function
import com.fenrivex.showcase.dev.pojo.Documents_pojo
import com.fenrivex.showcase.dev.pojo.Subscription_pojo

class GetBillingProductIdInteractor {

    fun execute(document: Documents_pojo): String {
        return if (document.price != null && document.pricingType == "purchase") {
            document.gp_product_id
        } else if (document.pricingType == Commons.SUBSCRIPTIONS) {
            var mSubscriptionObj: Subscription_pojo? = Global_function.getSubscriptionForDocument(document)
            mSubscriptionObj?.gp_product_id ?: ""
        } else {
            ""
        }
    }
}
