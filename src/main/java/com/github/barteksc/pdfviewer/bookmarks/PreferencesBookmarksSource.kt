package com.github.barteksc.pdfviewer.bookmarks

import android.content.Context
import com.github.barteksc.pdfviewer.source.DocumentSource

/**
 * Keeps the bookmarks of [source] in shared preferences, under the path of the document's file, so
 * they stay from one opening of the document to the next.
 */
class PreferencesBookmarksSource(context: Context, source: DocumentSource) : BookmarksSource {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val key = source.file.path

    override suspend fun loadBookmarksAsync(): List<Int> =
        prefs.getStringSet(key, emptySet()).orEmpty().map(String::toInt).sorted()

    override suspend fun addBookmarkAsync(page: Int) = save(loadBookmarksAsync() + page)

    override suspend fun removeBookmarkAsync(page: Int) = save(loadBookmarksAsync() - page)

    private fun save(pages: List<Int>) {
        prefs.edit().putStringSet(key, pages.map(Int::toString).toSet()).apply()
    }

    private companion object {
        const val PREFS_NAME = "com.fenrivex.pdfium.Bookmarks"
    }
}
