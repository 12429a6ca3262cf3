/*
 * Searches every page text for a term and builds one display entry per match through
 * PageSearchResultCreator. Results come in page order, then match order within a page, all using a
 * single highlight color.
 */
package com.github.barteksc.pdfviewer.search

import android.graphics.Color
import com.github.barteksc.pdfviewer.fragment.search.PdfSearchDataItem

class SearchResultsProvider(
    private val textPages: List<String>,
    private val highlightColor: Int = Color.YELLOW
) {

    fun getPagesTexts() = textPages

    fun search(term: String): List<PdfSearchDataItem> {
        return getSearchResults(term, textPages)
    }

    companion object{
        val TAG = "SearchResultsProvider"
    }

    private fun getSearchResults(
        query: String,
        pages: List<String?>
    ): List<PdfSearchDataItem> {
        val matches = mutableListOf<PdfSearchDataItem>()
        // LITERAL makes regex metacharacters in the query match as plain text, and IGNORE_CASE
        // matches regardless of letter case.
        val regex = Regex(
            query,
            setOf(
                RegexOption.LITERAL,
                RegexOption.IGNORE_CASE
            )
        )

        pages.forEachIndexed { pageIndex, page ->
            if (page != null) {
                val foundMatches = regex.findAll(page)
                // findAll yields non-overlapping matches. matchIndex restarts at 0 on each page,
                // so it is not unique across the whole result list.
                foundMatches.forEachIndexed { matchIndex, match ->
                    matches.add(
                        PageSearchResultCreator(
                            matchIndex = matchIndex,
                            match = match,
                            pageIndex = pageIndex,
                            page = page,
                            highlightColor = highlightColor
                        ).createPdfSearchDataItem(query)
                    )
                }
            }
        }
        return matches.toList()
    }
}
