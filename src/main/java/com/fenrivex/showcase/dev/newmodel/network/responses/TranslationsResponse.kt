/*
 * Gson maps the "translations" JSON field into an outer map of string-keyed inner string maps.
 */
package com.fenrivex.showcase.dev.newmodel.network.responses

import com.google.gson.annotations.SerializedName

data class TranslationsResponse(
    @SerializedName("translations")
    val translations: Map<String, Map<String, String>>
)
