/*
 * Describes a PDF fetched from a URL, with optional request headers.
 */
package com.github.barteksc.pdfviewer.pdfDocument

data class RemotePdfPath(
    val pdfUrl: String,
    val headers: Map<String, String> = emptyMap()
) : PdfPath()
