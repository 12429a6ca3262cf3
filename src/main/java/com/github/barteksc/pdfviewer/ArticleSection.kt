/*
 * Collects lines of text on one page into an article block. It records start and end indices and a
 * bounding rect that grows as each accepted line is added. A line is accepted when it overlaps the
 * block horizontally and sits just above or just below it.
 */
package com.github.barteksc.pdfviewer

import android.graphics.RectF

internal class ArticleSection(val pi: PdfFile.PageInfo) {
    var startIndex: Int = -1
    var endIndex: Int = -1

    var articleRect: RectF? = null

    var maxCharCount: Int = 0

    /**
     * Operator precedence makes this (no indices set) OR (rect is null or has zero area).
     */
    val isEmpty: Boolean
        get() = startIndex == -1 && endIndex == -1 || articleRect.isNullOrEmpty()

    fun joinToArticleRect(lineRect: RectF) {
        // The first line's rect object is stored directly and becomes the initial article rect.
        articleRect = articleRect?.joinRects(lineRect) ?: lineRect
    }

    fun shouldJoinRectToArticle(
        lineRect: RectF,
        maxLineHeight: Float,
        linePosition: LinePosition,
    ): Boolean {
        // While no rect exists, every line is accepted.
        return articleRect == null || articleRect?.shouldJoinRect(
            lineRect = lineRect,
            lineHeight = maxLineHeight,
            position = linePosition
        ) == true
    }

    // A line joins above the article (START) or below it (END) when it overlaps horizontally
    // and the vertical gap is smaller than the line height.
    private fun RectF.shouldJoinRect(lineRect: RectF, lineHeight : Float, position : LinePosition): Boolean {
        return when (position) {
            LinePosition.START -> {
                // Example: the article top is at 100, the line bottom is at 90 and the height is
                // 12, so the gap is 10, which is below 12, and the line joins.
                val verticalPadding = top - lineRect.bottom
                lineRect.right >= left && lineRect.left <= right &&
                    lineRect.bottom < top &&
                    verticalPadding < lineHeight
            }

            LinePosition.END -> {
                val verticalPadding = lineRect.top - bottom

                lineRect.left <= right && lineRect.right >= left &&
                    lineRect.top > bottom &&
                    verticalPadding < lineHeight
            }
        }
    }

    private fun RectF?.isNullOrEmpty(): Boolean {
        return this == null || this.isEmpty
    }

    /**
     * maxCharCount is left unchanged.
     */
    fun reset() {
        startIndex = -1
        endIndex = -1
        articleRect = null
    }
}
