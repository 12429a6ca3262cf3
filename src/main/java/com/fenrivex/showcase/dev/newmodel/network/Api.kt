package com.fenrivex.showcase.dev.newmodel.network

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.fenrivex.showcase.dev.global.Commons
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface.ApiError
import com.fenrivex.showcase.dev.serverHandler.App_Url
import com.fenrivex.showcase.dev.serverHandler.DownloadError
import io.reactivex.Single
import org.json.JSONObject

/**
 * The server's endpoints, requested over the app's Volley queue. Each call emits the reply's JSON
 * body, or the [VolleyError] of a failed request (see [asApiError]).
 */
class Api(private val requestQueue: RequestQueue) {

    private val kioskEndpoint = KioskEndpoint()
    private val translationsEndpoint = TranslationsEndpoint()

    fun kioskEndpoint() = kioskEndpoint

    fun translationsEndpoint() = translationsEndpoint

    /**
     * Kiosk replies carry "success"; a false one fails with the body as message.
     */
    inner class KioskEndpoint {

        fun getDocuments(kioskHash: String): Single<JSONObject> =
            getKioskJson(App_Url.getDocumentUrlMinified(kioskHash))

        /**
         * Emits the document object itself (the reply's "document").
         */
        fun getDocument(
            kioskHash: String,
            collectionId: String,
            sectionId: String?,
            documentId: String
        ): Single<JSONObject> =
            getKioskJson(App_Url.getFullDocumentUrl(kioskHash, collectionId, sectionId, documentId))
                .map { it.getJSONObject(Commons.DOCUMENT) }

        fun getSubscriptions(kioskHash: String): Single<JSONObject> =
            getKioskJson(App_Url.getSubscriptionUrl(kioskHash))

        fun getAccessTags(kioskHash: String): Single<JSONObject> =
            getKioskJson(App_Url.accessTagsUrl(kioskHash))

        private fun getKioskJson(url: String): Single<JSONObject> = getJson(url).map { body ->
            if (!body.getBoolean(Commons.SUCCESS)) throw VolleyError("Unsuccessful reply: $body")
            body
        }
    }

    inner class TranslationsEndpoint {

        /**
         * Emits the map of languages as it is.
         */
        fun getTranslations(): Single<JSONObject> = getJson(App_Url.getTranslationsUrl())
    }

    private fun getJson(url: String): Single<JSONObject> = Single.create { emitter ->
        val request = object : JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            { response -> emitter.onSuccess(response) },
            { error -> emitter.tryOnError(error) }
        ) {
            override fun getHeaders(): Map<String, String> = defaultHeaders()
        }
        emitter.setCancellable { request.cancel() }
        requestQueue.add(request)
    }
}

/**
 * The headers sent with every request to the server.
 */
fun defaultHeaders(): Map<String, String> = mapOf("Accept" to "application/json")

/**
 * Sorts a failed request the way [com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler]
 * does: no connection, 404, 403 of an expired kiosk subscription, 400, or anything else.
 */
fun Throwable.asApiError(): ApiError {
    if (this is NoConnectionError || this is DownloadError) return ApiError.NO_NETWORK
    val response = (this as? VolleyError)?.networkResponse ?: return ApiError.OTHER
    return when (response.statusCode) {
        404 -> ApiError.NO_RESULT
        400 -> ApiError.BAD_REQUEST
        403 -> {
            val errorCode = runCatching { JSONObject(String(response.data)).getString("error_code") }.getOrNull()
            if (errorCode == JsonResultInterface.SUBSCRIPTION_EXPIRED_ERROR_CODE) ApiError.SUB_EXPIRED else ApiError.OTHER
        }
        else -> ApiError.OTHER
    }
}
