/*
 * Checks that bookmarks are kept per document in the application's preferences and are found again
 * by a new view model. Each openDocument call builds a fresh view model on a
 * PreferencesBookmarksSource for the given path and loads its bookmarks. A second instance for the
 * same path therefore sees what the first one saved.
 */
package com.github.barteksc.pdfviewer.bookmarks

import com.github.barteksc.pdfviewer.source.FileDocumentSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookmarksViewModelTest {

    /**
     * The files at these paths never exist; only the paths tell the documents apart here.
     */
    private fun openDocument(path: String) = BookmarksViewModel(BookmarksRepository()).apply {
        setBookmarksSource(PreferencesBookmarksSource(RuntimeEnvironment.getApplication(), FileDocumentSource(File(path))))
        loadBookmarks()
    }

    @Test
    fun bookmarksAreAddedRemovedAndKeptPerDocument() {
        val viewModel = openDocument("/docs/a.pdf")
        assertEquals(BookmarksViewState.BookmarksLoaded(emptyList()), viewModel.uiState.value)

        viewModel.addBookmarkOnPage(3)
        assertEquals(BookmarksViewState.BookmarkAdded(3), viewModel.uiState.value)
        viewModel.addBookmarkOnPage(1)
        // Adding page 3 again reports BookmarkExists and adds no duplicate. The reloaded list is
        // [1, 3] even though 3 was added first.
        viewModel.addBookmarkOnPage(3)
        assertEquals(BookmarksViewState.BookmarkExists, viewModel.uiState.value)

        // the next opening of the same document finds them; another document has its own
        assertEquals(BookmarksViewState.BookmarksLoaded(listOf(1, 3)), openDocument("/docs/a.pdf").uiState.value)
        assertEquals(BookmarksViewState.BookmarksLoaded(emptyList()), openDocument("/docs/b.pdf").uiState.value)

        viewModel.removeBookmark(3)
        assertEquals(BookmarksViewState.BookmarkRemoved(3), viewModel.uiState.value)
        // cachedBookmarks is the view model's in-memory list after the removal.
        assertEquals(listOf(1), viewModel.cachedBookmarks)
        assertEquals(BookmarksViewState.BookmarksLoaded(listOf(1)), openDocument("/docs/a.pdf").uiState.value)
    }
}
