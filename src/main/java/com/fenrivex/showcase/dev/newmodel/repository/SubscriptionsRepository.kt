/*
 * Fetches a kiosk's subscriptions as raw JSON from the kiosk endpoint, and clear empties both the
 * subscriptions DAO and the terms service DAO, one after the other.
 */
package com.fenrivex.showcase.dev.newmodel.repository

import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.newmodel.network.Api

import io.reactivex.Single

import org.json.JSONObject

class SubscriptionsRepository(private val api: Api, private val database: AppDatabase) {

    fun getSubscriptions(kioskHash: String): Single<JSONObject> {
        return api.kioskEndpoint().getSubscriptions(kioskHash)
    }

    fun clear() {
        database.getSubscriptionsDao().deleteAll()
        database.getTermsServiceDao().deleteAll()
    }
}
