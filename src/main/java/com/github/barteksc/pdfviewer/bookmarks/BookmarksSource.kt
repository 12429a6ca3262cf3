package com.github.barteksc.pdfviewer.bookmarks

/**
 * Persistent storage of one document's bookmarks (page numbers, counted from 1).
 */
interface BookmarksSource {

    suspend fun loadBookmarksAsync(): List<Int>?

    suspend fun addBookmarkAsync(page: Int)

    suspend fun removeBookmarkAsync(page: Int)
}
