package com.github.barteksc.pdfviewer

import android.graphics.RectF

/**
 * Selected characters of one page: [startIndex]..[endIndex] (inclusive, -1 when nothing), and
 * their rects in device space at zoom 1.
 */
internal class PageSelection(val pi: PdfFile.PageInfo) {
    var startIndex = -1
    var endIndex = -1
    /**
     * Index of the page's last character, -1 when it has no text.
     */
    var maxIndex = -1
    val selectedRects: MutableList<RectF> = mutableListOf()

    fun isEmpty() = startIndex < 0 || endIndex < 0

    fun reset() {
        startIndex = -1
        endIndex = -1
        selectedRects.clear()
    }
}
