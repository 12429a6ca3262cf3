package com.github.barteksc.pdfviewer

import com.google.gson.annotations.SerializedName

internal data class PageSizeResult(
    @SerializedName("width") val width: Float?,
    @SerializedName("height") val height: Float?,
) {
    /**
     * True when a side is missing or not positive.
     */
    fun isEmpty() = width == null || height == null || width <= 0F || height <= 0F
}
