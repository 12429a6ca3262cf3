/*
 * Tracks which entry of the current search results is selected, moves that selection, and reports
 * each change to the listener. updateSearchResults replaces the list and clears the selection.
 * startSearchNavigation or startSearchNavigationFromPage then sets a selection, and only after
 * that do navigateToPrevious and navigateToNext act.
 */
package com.github.barteksc.pdfviewer.search

import com.github.barteksc.pdfviewer.fragment.search.PdfSearchDataItem

class SearchResultsNavigator constructor(
    private val listener: OnSearchNavigationListener
) {

    /**
     * null means nothing is selected; otherwise it is an index into searchResults.
     */
    private var selectedSearchResultIndex: Int? = null
    private var searchResults: List<PdfSearchDataItem> = emptyList()

    fun updateSearchResults(results: List<PdfSearchDataItem>) {
        selectedSearchResultIndex = null
        searchResults = results
    }

    fun startSearchNavigation(searchResult: PdfSearchDataItem) {
        // indexOf compares by equality and gives -1 for an item that is not in the list. That
        // leaves the selection null and the listener uncalled.
        val newIndex = searchResults.indexOf(searchResult)
        selectedSearchResultIndex = if (newIndex in searchResults.indices) {
            newIndex
        } else {
            null
        }
        if (selectedSearchResultIndex != null) {
            listener.onNavigateToSearchResult(searchResult)
        }
    }

    fun startSearchNavigationFromPage(pageNumber: Int) {
        // Picks the first result whose page equals pageNumber. When there is none, the current
        // selection is kept unchanged.
        val currentPageResult = searchResults.firstOrNull { page -> page.page == pageNumber }
        if (currentPageResult != null) {
            selectedSearchResultIndex = searchResults.indexOf(currentPageResult)
            listener.onNavigateToSearchResult(currentPageResult)
        }
    }

    fun navigateToPrevious() {
        val selectedResult = selectedSearchResultIndex ?: return
        val newIndex = selectedResult - 1
        // At either end of the list the selection stays and nothing is reported.
        if (newIndex in searchResults.indices) {
            selectedSearchResultIndex = newIndex
            listener.onNavigateToSearchResult(searchResults[newIndex])
        }
    }

    fun navigateToNext() {
        val selectedResult = selectedSearchResultIndex ?: return
        val newIndex = selectedResult + 1
        if (newIndex in searchResults.indices) {
            selectedSearchResultIndex = newIndex
            listener.onNavigateToSearchResult(searchResults[newIndex])
        }
    }

    fun interface OnSearchNavigationListener {
        fun onNavigateToSearchResult(searchResult: PdfSearchDataItem)
    }

}
