package com.github.barteksc.pdfviewer.fragment.search

/**
 * A row of the search results list: a header or a result.
 */
sealed class PdfSearchItem

data class PdfSearchHeaderItem(val title: CharSequence) : PdfSearchItem()
