package com.github.barteksc.pdfviewer

/**
 * Labels of the text selection menu.
 */
data class PdfViewStrings(
    val selMenuCopy: String,
    val selMenuShare: String,
    val selMenuSelAll: String,
    val selMenuWebSearch: String,
)
