/*
 * Holds bytes received, total bytes and an integer progress value.
 */
package com.shockwave.pdfium

data class Progress(
    val bytesReceived: Long,
    val totalBytes: Long,
    val value: Int
)
