/*
 * Gson model for the top-level "data" object of the details JSON.
 */
package com.github.barteksc.pdfviewer

import com.google.gson.annotations.SerializedName

internal data class DataResult(
    @SerializedName("data") val data: DocumentDetailsResult?
)
