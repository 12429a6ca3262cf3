/*
 * Loads a document's bookmarks through the supplied BookmarksSource, stores them in
 * BookmarksRepository's cache and reports the outcome to observers as a PdfViewState on uiState.
 * setBookmarksSource must run before loadBookmarks, or the load yields an empty list. The
 * repository cache is cleared when the ViewModel is cleared.
 */
package com.github.barteksc.pdfviewer.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.github.barteksc.pdfviewer.bookmarks.BookmarksRepository
import com.github.barteksc.pdfviewer.bookmarks.BookmarksSource
import com.github.barteksc.pdfviewer.ktx.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PdfViewModel(
    private val bookmarksRepository: BookmarksRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<PdfViewState>(PdfViewState.Init)
    val uiState: StateFlow<PdfViewState> = _uiState

    private var bookmarksSource: BookmarksSource? = null
    /**
     * Set only after a successful load, so after a failed load a later loadBookmarks call tries
     * again.
     */
    private var areBookmarksProcessed = false

    fun setBookmarksSource(source: BookmarksSource) {
        bookmarksSource = source
    }

    override fun onCleared() {
        super.onCleared()
        bookmarksRepository.clearCachedBookmarks()
    }

    fun getCachedBookmarks() = bookmarksRepository.getCachedBookmarks()

    fun loadBookmarks(bookmarksFeature: Boolean) {
        // Does nothing when the feature is off or bookmarks were already loaded.
        if (areBookmarksProcessed.not() && bookmarksFeature) {
            viewModelScope.launch(
                exceptionHandler = {
                    _uiState.value = PdfViewState.BookmarksLoadedError(it)
                }
            ) {
                val bookmarks = bookmarksSource?.loadBookmarksAsync().orEmpty()
                bookmarksRepository.updateCachedBookmarks(bookmarks)
                _uiState.value = PdfViewState.BookmarksLoaded(bookmarks)
                areBookmarksProcessed = true
            }
        }
    }

    class Factory(
        private val bookmarksRepository: BookmarksRepository
    ) : ViewModelProvider.Factory {
        /**
         * Builds a PdfViewModel whatever modelClass is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PdfViewModel(bookmarksRepository) as T
    }
}
