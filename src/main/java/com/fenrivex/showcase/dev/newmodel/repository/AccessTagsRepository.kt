package com.fenrivex.showcase.dev.newmodel.repository

import com.fenrivex.showcase.dev.newmodel.network.Api

import io.reactivex.Single

import org.json.JSONObject

/**
 * This Repository handles the interaction with the remote and the local api in order to:
 * - Retrieve issue access tags
 */
class AccessTagsRepository(private val api: Api) {

    /**
     * This method downloads all issue access tags for one kiosk.
     *
     * @param kioskHash the kiosk hash
     * @return Observable with the Access-Tags Data
     */
    fun getAccessTagsIapFromRemote(kioskHash: String): Single<JSONObject> {
        // Pass-through to the kiosk endpoint. This class keeps no local copy, so every call
        // depends on the remote API.
        return api.kioskEndpoint().getAccessTags(kioskHash)
    }
}
