/*
 * Start found by the backward punctuation scan, and whether punctuation ended the scan.
 */
package com.github.barteksc.pdfviewer.search

internal data class StartPunctuationPosition(
    val startIndex: Int,
    val wordStartOffset: Int,
    val isPunctuation: Boolean
)
