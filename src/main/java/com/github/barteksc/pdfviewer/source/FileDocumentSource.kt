/*
 * Describes a document stored on disk, where the given path serves as the document directory and
 * the cache file is a same-named child, e.g. /data/doc gives /data/doc/doc.
 */
package com.github.barteksc.pdfviewer.source

import com.github.barteksc.pdfviewer.details.Elements
import java.io.File
import javax.crypto.SecretKey

open class FileDocumentSource(
    val originalFile: File,
    val elements: Elements = Elements(0, 0, mapOf()),
    secretKey: SecretKey? = null
) : DocumentSource(
    File(originalFile, originalFile.name),
    originalFile,
    secretKey
) {

    /**
     * Only originalFile is compared, so sources with different elements or keys but the same path
     * are equal, and hashCode hashes that field alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileDocumentSource

        if (originalFile != other.originalFile) return false

        return true
    }

    override fun hashCode(): Int {
        return originalFile.hashCode()
    }

    override fun toString() = "FileDocumentSource(file=$originalFile)"
}
