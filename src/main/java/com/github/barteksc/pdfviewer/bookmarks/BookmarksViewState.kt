/*
 * The closed set of states for a bookmarks view. Objects cover states with no data; data classes
 * carry a page, the loaded pages or the exception from a failed load, add or remove.
 */
package com.github.barteksc.pdfviewer.bookmarks

sealed class BookmarksViewState {

    object Init: BookmarksViewState()

    object BookmarkExists: BookmarksViewState()

    object Loading: BookmarksViewState()

    object Canceled: BookmarksViewState()

    /**
     * Bookmarks are plain page numbers, so two loaded states are equal when their lists match
     * element by element.
     */
    data class BookmarksLoaded(val bookmarks: List<Int>): BookmarksViewState()

    data class BookmarkAdded(val page: Int): BookmarksViewState()

    data class BookmarkRemoved(val page: Int): BookmarksViewState()

    data class BookmarksLoadedError(val exception: Exception): BookmarksViewState()

    data class BookmarkAddedError(val exception: Exception): BookmarksViewState()

    data class BookmarkRemovedError(val exception: Exception): BookmarksViewState()

}
