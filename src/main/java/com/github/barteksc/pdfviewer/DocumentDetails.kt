/*
 * Serializable value holding page count, search and elements URLs, thumbnail URLs and page sizes.
 */
package com.github.barteksc.pdfviewer

import com.shockwave.pdfium.util.SizeF
import java.io.Serializable

data class DocumentDetails(
    val pageCount: Int,
    val searchUrl: String,
    val elementsUrl: String,
    val thumbnailsUrls: List<String>,
    val pageSizes: List<SizeF>,
) : Serializable
