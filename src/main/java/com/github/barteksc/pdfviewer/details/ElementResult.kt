/*
 * Raw element data as Gson reads it, with the short JSON keys x, y, w and h mapped onto the box
 * fields. Every field is nullable because Gson leaves absent keys null.
 */
package com.github.barteksc.pdfviewer.details

import com.google.gson.annotations.SerializedName

internal data class ElementResult(
    @SerializedName("page")
    val page: Int?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("x")
    val leftX: Int?,
    @SerializedName("y")
    val topY: Int?,
    @SerializedName("w")
    val width: Int?,
    @SerializedName("h")
    val height: Int?,
    @SerializedName("destinationUrl")
    val destinationUrl: String?,
    @SerializedName("destinationPage")
    val destinationPage: Int?,
)
