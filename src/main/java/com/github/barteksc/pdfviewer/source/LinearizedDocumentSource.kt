/*
 * Describes a document fetched from url and kept under output, whose cache file is
 * output/output.name.
 */
package com.github.barteksc.pdfviewer.source

import java.io.File
import javax.crypto.SecretKey

class LinearizedDocumentSource(
    val url: String,
    val detailsUrl: String,
    val headers: Map<String, String> = mapOf(),
    output: File,
    val password: String? = null,
    secretKey: SecretKey? = null,
) : DocumentSource(File(output, output.name), output, secretKey) {

    /**
     * Only url is compared, so detailsUrl, headers, password, key and output are ignored, and
     * hashCode and toString follow the same field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LinearizedDocumentSource

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString() = "DocumentSource(url='$url')"

}
