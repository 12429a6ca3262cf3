package com.github.barteksc.pdfviewer.bookmarks

/**
 * In-memory cache of the document's bookmarked page numbers, shared by the player's view models.
 */
class BookmarksRepository {

    private val cachedBookmarks = mutableListOf<Int>()

    fun getCachedBookmarks(): List<Int> = cachedBookmarks.toList()

    fun updateCachedBookmarks(bookmarks: List<Int>) {
        cachedBookmarks.clear()
        cachedBookmarks.addAll(bookmarks)
    }

    fun addBookmarkToCache(page: Int) {
        cachedBookmarks.add(page)
    }

    fun removeBookmarkFromCache(page: Int) {
        cachedBookmarks.remove(page)
    }

    fun clearCachedBookmarks() {
        cachedBookmarks.clear()
    }
}
