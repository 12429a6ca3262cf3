/*
 * Pairs a search result's order index with its highlight rectangles.
 */
package com.shockwave.pdfium.search

import android.graphics.RectF

data class SearchHighlights(
    val index: Int,
    val highlightedRects: List<RectF>
)
