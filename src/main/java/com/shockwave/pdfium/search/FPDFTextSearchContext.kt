package com.shockwave.pdfium.search

import android.graphics.RectF
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/**
 * The representation of a text search context.
 * We can start, stop or continue a search via this object.
 */
class FPDFTextSearchContext(
    private val doc: PdfDocument,
    private val pdfiumCore: PdfiumCore,
    val pageIndex: Int,
    val query: String,
    val isMatchCase: Boolean,
    val isMatchWholeWord: Boolean
) {
    private var mHasPrev = false
    /**
     * Starts true so that hasNext() reports a result before any fetch, as long as countResult() is
     * above zero. mHasPrev starts false.
     */
    private var mHasNext = true

    fun prepareSearch() = pdfiumCore.prepareSearch(doc, pageIndex, query, isMatchCase, isMatchWholeWord)

    /**
     * Count how many results were found for the query string on this page.
     */
    fun countResult() = pdfiumCore.countSearchResults(doc, pageIndex)

    /**
     * Check if next item can be found.
     */
    private fun hasNext() = countResult() > 0 && mHasNext

    /**
     * Check if the previous item can be found.
     */
    private fun hasPrev() = countResult() > 0 && mHasPrev

    /**
     * Fetches the next result and computes corresponding highlight box coordinates.
     * @return Rects representing the coordinates of the searched item.
     */
    private fun searchNext(): List<RectF>? {
        // Saves the result so that searchAll's loop ends once no further match is reported.
        mHasNext = pdfiumCore.hasNextSearchResult(doc, pageIndex)
        // Highlight boxes are taken for query.length characters from the current match.
        val rects = if (mHasNext) pdfiumCore.getSearchResultBoxes(doc, pageIndex, query.length)
        else null

        return rects
    }

    fun searchAll(): List<SearchHighlights> {
        val pageResultsMap = sortedMapOf<Int, List<RectF>>()
        var i = 0
        // The do-while calls searchNext() at least once, even when the page has no results.
        do {
            val rects = searchNext()
            if (!rects.isNullOrEmpty()) {
                // The key is the loop counter, not a page index. Iterations with no rects are
                // skipped, so keys can have gaps, e.g. 0, 2, 3.
                pageResultsMap[i] = rects
            }
            ++i
        } while (hasNext())

        return pageResultsMap.map { SearchHighlights(it.key, it.value) }
    }

    /**
     * Fetches the previous result and computes corresponding highlight box coordinates.
     * @return Rects representing the coordinates of the searched item.
     */
    private fun searchPrev(): List<RectF>? {
        mHasPrev = pdfiumCore.hasPrevSearchResult(doc, pageIndex)
        val rects = if (mHasPrev) pdfiumCore.getSearchResultBoxes(doc, pageIndex, query.length)
        else null

        return rects
    }

    /**
     * Call this to stop the search.
     */
    fun stopSearch() = pdfiumCore.stopSearch(doc, pageIndex)
}
