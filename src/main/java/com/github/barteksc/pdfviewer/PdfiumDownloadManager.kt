package com.github.barteksc.pdfviewer

import com.github.barteksc.pdfviewer.source.DocumentSource
import java.io.File

class PdfiumDownloadManager {

    /**
     * Whether the document is already stored in the player's layout: its data file and, for an
     * encrypted document, the iv file beside it.
     */
    fun isDownloadedBlocking(source: DocumentSource): Boolean =
        source.cacheFile.isFile
                && (source.secretKey == null || File(source.cacheFile.parentFile, IV_FILE_NAME).isFile)
}
