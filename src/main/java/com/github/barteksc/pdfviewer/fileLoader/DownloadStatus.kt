/*
 * Marks whether a chunk's bytes have been fetched: NONE before, DONE after.
 */
package com.github.barteksc.pdfviewer.fileLoader

internal enum class DownloadStatus {
    NONE,
    DONE
}
