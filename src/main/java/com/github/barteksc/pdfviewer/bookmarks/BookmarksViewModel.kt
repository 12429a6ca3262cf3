/*
 * Connects a UI to an asynchronous BookmarksSource, keeps a repository cache in step, and
 * publishes each outcome as a BookmarksViewState. Add and remove do nothing until
 * setBookmarksSource has been called, while loading without a source reports an empty list. Each
 * operation runs in viewModelScope and awaits the source before updating the cache and emitting
 * the result. The lambdas passed as onUncaughtException and onCancellation set the error and
 * Canceled states.
 */
package com.github.barteksc.pdfviewer.bookmarks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.github.barteksc.pdfviewer.ktx.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class BookmarksViewModel(
    private val bookmarksRepository: BookmarksRepository
) : ViewModel() {

    /**
     * Null until setBookmarksSource is called. Each coroutine copies it into a local once, so
     * swapping the source later does not affect an operation already running.
     */
    private var bookmarksSource: BookmarksSource? = null
    private val _uiState: MutableStateFlow<BookmarksViewState> =
        MutableStateFlow(BookmarksViewState.Init)
    val uiState: StateFlow<BookmarksViewState> = _uiState

    fun setBookmarksSource(source: BookmarksSource) {
        this.bookmarksSource = source
    }

    val cachedBookmarks: List<Int>
        get() = bookmarksRepository.getCachedBookmarks()

    fun loadBookmarks() {
        // Set before launching, so observers see Loading even when no source is set and the result
        // is just an empty list.
        _uiState.value = BookmarksViewState.Loading
        viewModelScope.launch(
            onUncaughtException = { ex ->
                _uiState.value = BookmarksViewState.BookmarksLoadedError(ex)
            },
            onCancellation = {
                _uiState.value = BookmarksViewState.Canceled
            }
        ) {
            // Without a source, or with a null result, the cache is reset to an empty list
            val source = bookmarksSource
            val bookmarks = if (source == null) {
                emptyList()
            } else {
                source
                    .loadBookmarksAsync()
                    ?: emptyList()
            }
            // The cache is written before BookmarksLoaded is emitted, so a collector reading
            // cachedBookmarks on that state sees the new list.
            bookmarksRepository.updateCachedBookmarks(bookmarks)
            _uiState.value = BookmarksViewState.BookmarksLoaded(bookmarks)
        }
    }

    fun addBookmarkOnPage(page: Int) {
        // The duplicate check looks only at the cache. If it holds [3] and page 3 is added,
        // BookmarkExists is emitted and the source is never called.
        if (bookmarksRepository.getCachedBookmarks().contains(page)) {
            _uiState.value = BookmarksViewState.BookmarkExists
        } else {
            viewModelScope.launch(
                onUncaughtException = { ex ->
                    _uiState.value = BookmarksViewState.BookmarkAddedError(ex)
                },
                onCancellation = {
                    _uiState.value = BookmarksViewState.Canceled
                }
            ) {
                processAddBookmarkAction(page)
            }
        }
    }

    private suspend fun processAddBookmarkAction(page: Int) {
        // Without a source, the action returns without changing state, so the previous state stays
        // visible.
        val source = bookmarksSource ?: return
        _uiState.value = BookmarksViewState.Loading
        source.addBookmarkAsync(page)
        // Runs only after the source call returns, so if that call throws, the cache stays
        // unchanged.
        bookmarksRepository.addBookmarkToCache(page)
        _uiState.value = BookmarksViewState.BookmarkAdded(page)
    }

    fun removeBookmark(page: Int) {
        viewModelScope.launch(
            onUncaughtException = { ex ->
                _uiState.value = BookmarksViewState.BookmarkRemovedError(ex)
            },
            onCancellation = {
                _uiState.value = BookmarksViewState.Canceled
            }
        ) {
            // As with adding, a missing source returns silently. There is no existence check, so
            // removing a page that has no bookmark still calls the source.
            val source = bookmarksSource ?: return@launch
            _uiState.value = BookmarksViewState.Loading
            source.removeBookmarkAsync(page)
            bookmarksRepository.removeBookmarkFromCache(page)
            _uiState.value = BookmarksViewState.BookmarkRemoved(page)
        }
    }

    class Factory(
        private val bookmarksRepository: BookmarksRepository
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, and each call builds a new BookmarksViewModel around the same
         * repository.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BookmarksViewModel(bookmarksRepository) as T
    }
}
