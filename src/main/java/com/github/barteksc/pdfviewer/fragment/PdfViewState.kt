/*
 * States PdfViewModel emits: start, a loaded bookmark list, or the exception from loading.
 */
package com.github.barteksc.pdfviewer.fragment

internal sealed class PdfViewState {

    object Init : PdfViewState()

    data class BookmarksLoaded(val bookmarks: List<Int>) : PdfViewState()

    data class BookmarksLoadedError(val exception: Exception) : PdfViewState()
}
