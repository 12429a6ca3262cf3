/*
 * Gson fills this from JSON keys "pages" and "details"; an absent key leaves null.
 */
package com.github.barteksc.pdfviewer

import com.google.gson.annotations.SerializedName

internal data class DocumentDetailsResult(
    @SerializedName("pages") val pages: Int?,
    @SerializedName("details") val details: Details?,
)
