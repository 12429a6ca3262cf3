@file:JvmName("TextSelectionManagerKt")

package com.github.barteksc.pdfviewer

import android.graphics.RectF
import com.github.barteksc.pdfviewer.ktx.copy

/**
 * Only a single space, CR or LF ends a word; punctuation and tabs do not.
 */
internal fun String.isWordSeparator() = this == " " || this == "\r" || this == "\n"

/**
 * Registers the selection under its page index, replacing any earlier one.
 */
internal fun MutableMap<Int, PageSelection>.newSelection(pi: PdfFile.PageInfo) =
    PageSelection(pi).also { put(pi.index, it) }

/**
 * Rects are rebuilt from scratch; any rect that fails to map to device space is dropped.
 */
internal fun PageSelection.prepareRects(pdfFile: PdfFile) {
    selectedRects.clear()
    pdfFile.getTextRects(startIndex, endIndex, pi)!!.forEach { rect ->
        pdfFile.mapRectToDevice(pi, rect)?.let { rectDevice ->
            selectedRects.add(rectDevice)
        }
    }
}

internal fun Collection<PageSelection>.hasSelectedRects() =
    this.any { it.selectedRects.isNotEmpty() }

internal fun Map<Int, PageSelection>.getSelectedRects(zoom: Float): List<RectF> =
    ArrayList<RectF>().apply {
        values.forEach { selection -> addRects(selection.selectedRects, zoom) }
    }

private fun MutableList<RectF>.addRects(rects: List<RectF>, zoom: Float) {
    rects.forEach { add(it.copy(zoom)) }
}
