/*
 * Gson model of the details block. Every field is nullable, and mapToDocumentDetails rejects the
 * whole result if any of them is missing.
 */
package com.github.barteksc.pdfviewer

import com.google.gson.annotations.SerializedName

internal data class Details(
    @SerializedName("base_path") val basePath: String?,
    @SerializedName("directories") val directories: Directories?,
    @SerializedName("search_url") val searchUrl: String?,
    @SerializedName("elements_url") val elementsUrl: String?,
    @SerializedName("sprites") val sprites: List<String>?,
    @SerializedName("page_sizes") val pageSizes: List<PageSizeResult>?
)
