/*
 * Opens a bundled asset as a document by passing the file from FileUtils.fileFromAsset to
 * FileDocumentSource, so equality and the cache path follow that file.
 */
package com.github.barteksc.pdfviewer.source

import android.content.Context
import com.github.barteksc.pdfviewer.details.Elements
import com.github.barteksc.pdfviewer.util.FileUtils
import javax.crypto.SecretKey

class AssetDocumentSource(
    context: Context,
    assetName: String,
    elements: Elements = Elements(0, 0, mapOf()),
    secretKey: SecretKey? = null
) : FileDocumentSource(
    FileUtils.fileFromAsset(context, assetName),
    elements,
    secretKey
) {
    override fun toString() = "AssetDocumentSource(file=$originalFile)"
}
