package com.github.barteksc.pdfviewer.fileLoader

internal data class Chunk(
    val index: Int,
    val range: LongRange,
    var status: DownloadStatus
) {
    /**
     * Computed once from range at construction. Status is mutable, but only range affects the
     * header.
     */
    val rangeHeader = range.toHeader()
}

/**
 * The HTTP Range value of these bytes (both ends inclusive).
 */
internal fun LongRange.toHeader(): String = "bytes=$first-$last"
