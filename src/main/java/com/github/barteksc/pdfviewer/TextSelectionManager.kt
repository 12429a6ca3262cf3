/*
 * Turns touch events on a PDFView into a text selection, kept as one PageSelection per page in a
 * map sorted by page index. A long press selects the word under the finger and starts selecting.
 * Each move then shifts the start or end handler, even across pages, and fills any pages in
 * between. Lifting the finger gathers the text and a bounding zone, closes the page texts and
 * shows a copy and web-search menu above the selection. A later down touch either resumes dragging
 * from a handler zone or clears everything. The top-level helpers build and scale the highlight
 * rects that the canvas handler drawing uses.
 */
package com.github.barteksc.pdfviewer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.github.barteksc.pdfviewer.exception.PageRenderingException
import com.github.barteksc.pdfviewer.ktx.copy
import com.github.barteksc.pdfviewer.ktx.downScale
import com.github.barteksc.pdfviewer.ktx.extend
import com.github.barteksc.pdfviewer.ktx.setClipboard
import com.github.barteksc.pdfviewer.ktx.toPx
import com.github.barteksc.pdfviewer.ktx.webSearch
import com.github.barteksc.pdfviewer.view.SelectionMenuPopUp
import java.util.SortedMap

/**
 * Holds all selection state for one PDFView, and every method here reads or changes that shared
 * state.
 */
internal class TextSelectionManager(val pdfView: PDFView) {

    /**
     * Rebuilt on each read by walking the pages in ascending order and copying each rect with the
     * current zoom.
     */
    val selection: List<RectF> get() = pageSelection.getSelectedRects(pdfView.zoom)
    var isSelecting = false
        private set

    private var lastSelection: PageSelection? = null
    /**
     * Tells which end of the selection a move changes; stopSelection puts it back to END.
     */
    private var selectingHandler: Handler = Handler.END
    /**
     * Sorted by page index, so rects and gathered text always come out in document order.
     */
    private val pageSelection: SortedMap<Int, PageSelection> = sortedMapOf()
    /**
     * Holds the char range of the long-pressed word; moves inside it are ignored until the finger
     * first leaves it.
     */
    private var firstWordRange: IntRange = IntRange.EMPTY

    private var selectedText: StringBuffer = StringBuffer()
    /**
     * Starts inverted (huge left and top, tiny right and bottom), so the first rect compared in
     * updateSelectionZone replaces every bound.
     */
    private var selectionZone = emptySelectedTextRect()

    private val selectionMenuPopUp = SelectionMenuPopUp(pdfView,
        copyClickListener = ::onCopyTextClick,
        webSearchClickListener = ::onWebSearchClick)

    /**
     * True only if some page holds at least one rect, not merely an entry in the map.
     */
    fun hasSelection() = pageSelection.values.hasSelectedRects()

    fun onLongPress(event: MotionEvent) {
        if (!isSelecting) {
            onStartSelection(event)
        }
    }

    fun onActionMove(event: MotionEvent) {
        if (isSelecting) {
            onSelectText(event)
        }
    }

    fun onActionUp(event: MotionEvent) {
        if (isSelecting) {
            onStopSelection()
        }
    }

    fun onActionDown(event: MotionEvent) {
        if (hasSelection()) {
            onResumeOrResetSelection(event)
        }
    }

    fun cancelSelection() {
        resetSelection()
    }

    private fun onCopyTextClick(view: View) {
        copyTextToClipBoard(selectedText.toString())
        resetSelection()
    }

    private fun onWebSearchClick(view: View) {
        view.context.webSearch(selectedText.toString())
        resetSelection()
    }

    fun updateString() {
        selectionMenuPopUp.updateStrings()
    }

    private fun onStartSelection(event: MotionEvent) {
        try {
            startTextSelection(event)
        } catch (e: PageRenderingException) {
            e.printStackTrace()
            stopSelection()
        }
    }

    private fun onSelectText(event: MotionEvent) {
        try {
            selectText(event)
        } catch (e: Exception) {
            e.printStackTrace()
            stopSelection()
        }
    }

    private fun onStopSelection() {
        try {
            stopTextSelection()
        } catch (e: PageRenderingException) {
            e.printStackTrace()
            stopSelection()
        }
    }

    private fun onResumeOrResetSelection(event: MotionEvent) {
        val point = pdfView.mapScreenPoint(event.x, event.y)
        val selection = selection
        // The touch zone grows with zoom: a HANDLER_SIZE of 48 at zoom 2 gives a 96-unit square.
        val handlerSize = HANDLER_SIZE * pdfView.zoom
        // handler touch zones: below-left of the first rect, below-right of the last rect
        val startRect = selection.first().copy().apply { extend(handlerSize, bottom = handlerSize) }
        val endRect = selection.last().copy().apply { extend(right = handlerSize, bottom = handlerSize) }
        when {
            // START is tested first, so where both zones overlap, as with a one-rect selection,
            // the start handler wins; first() and last() need the rect list that hasSelection
            // checked.
            startRect.contains(point.x, point.y) -> resumeSelection(Handler.START)
            endRect.contains(point.x, point.y) -> resumeSelection(Handler.END)
            else -> resetSelection()
        }
    }

    private fun startTextSelection(event: MotionEvent) {
        val pdfFile = pdfView.pdfFile ?: return
        // Any earlier selection is dropped before the new word is looked up.
        pageSelection.clear()
        selectionZone = emptySelectedTextRect()
        selectionMenuPopUp.dismiss()
        // Uses the same screen-to-page conversion as selectText, so both lookups agree on the
        // point.
        val point = pdfView.mapScreenPoint(event.x, event.y).downScale(pdfView.zoom)
        val page = pdfFile.getPageAtPosition(point)

        // A negative index means no page was hit; isSelecting stays false, so later moves do
        // nothing.
        if (page < 0 || page > pdfFile.pagesCount) return

        val selection = openSelection(pdfFile, page)
        val currChar = pdfFile.getCharIndexAtPosition(point, selection.pi)
        // With no char under the finger the page entry is opened but left empty and selecting does
        // not start.
        if (currChar >= 0) selectFirstWord(pdfFile, selection, currChar)
    }

    private fun selectFirstWord(pdfFile: PdfFile, selection: PageSelection, currChar: Int) {
        isSelecting = true
        // Example: on text "ab cd", pressing 'd' (index 4) walks back to 'c' at 3 and stops at the
        // space at 2, giving start 3; the end stays 4 because 4 is maxIndex.
        selection.startIndex = findWordStart(pdfFile, selection.pi.index, currChar)
        selection.endIndex = findWordEnd(pdfFile, selection.pi.index, currChar, selection.maxIndex)
        selection.prepareRects(pdfFile)
        firstWordRange = IntRange(selection.startIndex, selection.endIndex)
        lastSelection = selection

        pdfView.redraw()
    }

    private fun findWordStart(pdfFile: PdfFile, page: Int, currChar: Int): Int {
        // Recurses once per char, so depth grows with the length of the word.
        if (currChar - 1 < 0) return 0
        val prevChar = currChar - 1
        // Reads a single char by passing the same index as start and end.
        val text = pdfFile.getText(page, prevChar, prevChar)!!
        return if (text.isWordSeparator()) currChar else findWordStart(pdfFile, page, prevChar)
    }

    private fun findWordEnd(pdfFile: PdfFile, page: Int, currChar: Int, maxChar: Int): Int {
        if (currChar + 1 > maxChar) return maxChar
        val nextChar = currChar + 1
        val text = pdfFile.getText(page, nextChar, nextChar)!!
        return if (text.isWordSeparator()) currChar else findWordEnd(pdfFile, page, nextChar, maxChar)
    }

    private fun selectText(event: MotionEvent) {
        val pdfFile = pdfView.pdfFile ?: return
        val point = pdfView.mapScreenPoint(event.x, event.y).downScale(pdfView.zoom)
        val page = pdfFile.getPageAtPosition(point)
        if (page < 0 || page > pdfFile.pagesCount) return

        val selection = openSelection(pdfFile, page)
        val lastSelection = lastSelection ?: selection
        val currChar = pdfFile.getCharIndexAtPosition(point, selection.pi)
        if (currChar >= 0) selectText(currChar, selection, lastSelection, pdfFile)
    }

    private fun selectText(currChar: Int, selection: PageSelection, lastSelection: PageSelection, pdfFile: PdfFile) {
        // An empty range contains nothing, so after the first word is left this check never
        // returns early.
        if (firstWordRange.contains(currChar)) return
        // The first move out of the word sets the direction: with the word at 3..4, a finger at 1
        // gives START and one at 7 gives END.
        if (!firstWordRange.isEmpty()) outOfFirstWordSelection(currChar)
        // Compares with the page of the previous move to tell a page crossing from a drag on the
        // same page.
        if (selection.pi.index > lastSelection.pi.index) {
            leftToRightPageSelectionJump(pdfFile, selection, lastSelection, currChar)
        } else if (selection.pi.index < lastSelection.pi.index) {
            rightToLeftPageSelectionJump(pdfFile, selection, lastSelection, currChar)
        } else {
            singlePageSelection(pdfFile, selection, currChar)
        }
        // The next move compares its page against this one.
        this.lastSelection = selection

        pdfView.redraw()
    }

    private fun outOfFirstWordSelection(currChar: Int) {
        selectingHandler = if (currChar <= firstWordRange.first) Handler.START else Handler.END
        firstWordRange = IntRange.EMPTY
    }

    private fun rightToLeftPageSelectionJump(pdfFile: PdfFile, left: PageSelection, right: PageSelection, currChar: Int) {
        // An empty page means the finger entered a new page, while a page with content means it
        // came back onto an already selected page.
        if (left.isEmpty()) {
            fillFromRightToLeft(pdfFile, right, left, currChar)
        } else {
            // Coming back drops the page being left before the current page is adjusted.
            right.reset()
            singlePageSelection(pdfFile, left, currChar)
        }
        // Runs after either branch, so pages skipped by a fast drag are still filled in.
        fillPagesBetweenLeftAndRight(left, right, pdfFile)
    }

    private fun fillFromRightToLeft(pdfFile: PdfFile, right: PageSelection, left: PageSelection, currChar: Int) {
        // The page being left now runs from its first char, because the selection continues onto
        // an earlier page.
        right.startIndex = 0
        if (selectingHandler == Handler.END) {
            left.startIndex = left.maxIndex
            left.endIndex = currChar
        } else {
            left.endIndex = left.maxIndex
            left.startIndex = currChar
        }
        left.prepareRects(pdfFile)
        right.prepareRects(pdfFile)
    }

    private fun leftToRightPageSelectionJump(pdfFile: PdfFile, right: PageSelection, left: PageSelection, currChar: Int) {
        if (right.isEmpty()) {
            fillFromLeftToRight(pdfFile, left, right, currChar)
        } else {
            left.reset()
            singlePageSelection(pdfFile, right, currChar)
        }
        fillPagesBetweenLeftAndRight(left, right, pdfFile)
    }

    /**
     * left is the page being left, extended to its last char. right is the newly entered page,
     * set between 0 and currChar.
     */
    private fun fillFromLeftToRight(pdfFile: PdfFile, left: PageSelection, right: PageSelection, currChar: Int) {
        left.endIndex = left.maxIndex
        // The handler decides which index on the new page follows the finger.
        if (selectingHandler == Handler.END) {
            right.startIndex = 0
            right.endIndex = currChar
        } else {
            right.endIndex = 0
            right.startIndex = currChar
        }
        right.prepareRects(pdfFile)
        left.prepareRects(pdfFile)
    }

    private fun fillPagesBetweenLeftAndRight(left: PageSelection, right: PageSelection, pdfFile: PdfFile) {
        // Both ends are excluded: pages 2 and 5 fill pages 3 and 4, and neighbouring pages fill
        // none.
        for (i in left.pi.index + 1 until right.pi.index) {
            openSelection(pdfFile, i).apply {
                startIndex = 0
                endIndex = maxIndex
                prepareRects(pdfFile)
            }
        }
    }

    private fun singlePageSelection(pdfFile: PdfFile, selection: PageSelection, currChar: Int) {
        when {
            // A page with nothing selected yet starts with just the char under the finger.
            selection.isEmpty() -> {
                selection.startIndex = currChar
                selection.endIndex = currChar
            }
            selectingHandler == Handler.END -> {
                selection.endIndex = currChar
                // Example: start 10 and end 15 with a move to 6 gives end 6, so the indexes swap
                // to 6..10 and START becomes the moving handler.
                normalise(selection, Handler.START)
            }
            else -> {
                selection.startIndex = currChar
                normalise(selection, Handler.END)
            }
        }
        selection.prepareRects(pdfFile)
    }

    private fun normalise(selection: PageSelection, newHandler: Handler) {
        if (selection.endIndex < selection.startIndex) {
            selection.swapIndexes()
            // The handler switches only when the indexes really crossed.
            selectingHandler = newHandler
        }
    }

    private fun PageSelection.swapIndexes() {
        val temp = endIndex
        endIndex = startIndex
        startIndex = temp
    }

    private fun stopTextSelection() {
        val pdfFile = pdfView.pdfFile ?: return
        stopSelection()
        // Clears the buffer in place before the text is gathered again.
        selectedText.delete(0, selectedText.length)
        // Empty pages add neither rects to the zone nor text.
        pageSelection.forEach { (_, selection) ->
            if (!selection.isEmpty()) {
                updateSelectionZone(selection)
                updateSelectedText(pdfFile, selection)
            }
        }
        // Page texts stay open only while dragging; resumeSelection reopens them.
        pdfFile.closePageTexts()
        showSelectionPopUp()
    }

    private fun updateSelectedText(pdfFile: PdfFile, selection: PageSelection) {
        val text = pdfFile.getText(selection.pi.index, selection.startIndex, selection.endIndex)
        selectedText.append(text)
    }

    private fun updateSelectionZone(selection: PageSelection) {
        selection.selectedRects.forEach { rect ->
            if (selectionZone.left > rect.left) selectionZone.left = rect.left
            if (selectionZone.top > rect.top) selectionZone.top = rect.top
            if (selectionZone.right < rect.right) selectionZone.right = rect.right
            if (selectionZone.bottom < rect.bottom) selectionZone.bottom = rect.bottom
        }
    }

    private fun showSelectionPopUp() {
        // Checks for map entries, not rects, so a selection with no rects can still show the menu.
        if (pageSelection.isNotEmpty()) {
            val anchorPoint = getSelectionZoneTopCenterPoint()
            selectionMenuPopUp.showCenteredAbove(anchorPoint.x.toInt(), anchorPoint.y.toInt())
        }
    }

    /**
     * return the top center point of the selection zone in the screen
     */
    private fun getSelectionZoneTopCenterPoint(): PointF {
        val zoom = pdfView.zoom
        with(selectionZone) {
            // Example: zone left 100, width 50, top 20 at zoom 2 maps the point (250, 40) to the
            // screen.
            return pdfView.mapToScreenPoint(
                ((left + width() / 2) * zoom),
                top * zoom
            )
        }
    }

    private fun resetSelection() {
        stopSelection()
        // A new buffer is made here, whereas stopTextSelection clears the old one in place.
        selectedText = StringBuffer()
        selectionZone = emptySelectedTextRect()
        lastSelection = null
        pageSelection.clear()
        selectionMenuPopUp.dismiss()

        pdfView.redraw()
    }

    private fun openSelection(pdfFile: PdfFile, page: Int): PageSelection {
        // Reuses a page's entry, so each page has at most one PageSelection.
        return pageSelection[page] ?: openNewSelection(pdfFile, page)
    }

    private fun openNewSelection(pdfFile: PdfFile, page: Int): PageSelection {
        val pi = pdfFile.getPageInfo(page)
        // newSelection stores the entry in the map before its text is opened.
        return pageSelection.newSelection(pi!!).apply {
            pdfFile.openPageText(page)
            // maxIndex is the last char index, so a page with no text gets -1.
            maxIndex = pdfFile.getTextCount(page) - 1
        }
    }

    private fun resumeSelection(handler: Handler) {
        try {
            isSelecting = true
            selectingHandler = handler
            // With no last page, the next move treats its own page as the last one and takes the
            // single-page path.
            lastSelection = null
            selectionZone = emptySelectedTextRect()
            selectionMenuPopUp.dismiss()

            // Reopens the texts that stopTextSelection closed, so that moves can look up chars
            // again.
            pageSelection.keys.forEach { page ->
                pdfView.pdfFile.openPageText(page)
            }
        } catch (e: PageRenderingException) {
            e.printStackTrace()
            stopSelection()
        }
    }

    private fun stopSelection() {
        isSelecting = false
        // Resets the default handler and the first word so that the next long press starts fresh.
        selectingHandler = Handler.END
        firstWordRange = IntRange.EMPTY
    }

    private fun copyTextToClipBoard(text: String) {
        // Line breaks become spaces and the result is trimmed, and nothing is copied if it ends up
        // empty.
        val toCopy = text.removeSeparators()
        if (toCopy.isNotEmpty()) {
            pdfView.context.setClipboard(toCopy.trim())
        }
    }

    private fun String.removeSeparators() = this
        .replace("(\r\n|\n)".toRegex(), " ")
        .replace("\uFFFE".toRegex(), "")
        .trim()

    /**
     * Its bounds are inverted, so it stays empty until a rect widens it.
     */
    private fun emptySelectedTextRect() =
        RectF(Float.MAX_VALUE, Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE)

    companion object {

        // Scaled from dp to px once when the class is loaded.
        var HANDLER_SIZE: Int = 24.toPx()
        // Computed once from the starting HANDLER_SIZE.
        private val HANDLER_RADIUS = HANDLER_SIZE / 2

        // Draws a square hanging below and left of the first rect, its sharp corner touching that
        // rect's bottom-left.
        fun Canvas.drawStartHandler(rect: RectF, paint: Paint, zoom: Float) {
            val radius = startHandlerRadius(zoom)
            val rectF = startHandlerPosition(rect, zoom)
            val path = Path().apply { addRoundRect(rectF, radius, Path.Direction.CW) }
            drawPath(path, paint)
        }

        fun Canvas.drawEndHandler(rect: RectF, paint: Paint, zoom: Float) {
            val radius = endHandlerRadius(zoom)
            val rectF = endHandlerPosition(rect, zoom)
            val path = Path().apply { addRoundRect(rectF, radius, Path.Direction.CW) }
            drawPath(path, paint)
        }

        // Corner pairs follow addRoundRect order (top-left, top-right, bottom-right, bottom-left),
        // so only the top-right corner is square.
        private fun startHandlerRadius(zoom: Float) = floatArrayOf(
            HANDLER_RADIUS * zoom, HANDLER_RADIUS * zoom,
            0F, 0F,
            HANDLER_RADIUS * zoom, HANDLER_RADIUS * zoom,
            HANDLER_RADIUS * zoom, HANDLER_RADIUS * zoom,
        )

        // Example: rect left 100 and bottom 200 with size 24 at zoom 2 gives (52, 200, 100, 248).
        private fun startHandlerPosition(rect: RectF, zoom: Float) =
            RectF(rect.left - HANDLER_SIZE * zoom, rect.bottom, rect.left, rect.bottom + HANDLER_SIZE * zoom)

        private fun endHandlerPosition(rect: RectF, zoom: Float) =
            RectF(rect.right, rect.bottom, rect.right + HANDLER_SIZE * zoom, rect.bottom + HANDLER_SIZE * zoom)

        // Only the top-left corner is square, and it meets the end rect's bottom-right corner.
        private fun endHandlerRadius(zoom: Float) = floatArrayOf(
            0F, 0F,
            HANDLER_RADIUS * zoom, HANDLER_RADIUS * zoom,
            HANDLER_RADIUS * zoom, HANDLER_RADIUS * zoom,
            HANDLER_RADIUS * zoom, HANDLER_RADIUS * zoom,
        )
    }

}

/**
 * Only a space, CR or LF counts as a separator, so tabs and punctuation stay part of a word.
 */
internal fun String.isWordSeparator() = this == " " || this == "\r" || this == "\n"

/**
 * Makes the entry and stores it under its page index, replacing any older entry for that page.
 */
internal fun MutableMap<Int, PageSelection>.newSelection(pi: PdfFile.PageInfo) =
    PageSelection(pi).also { put(pi.index, it) }

/**
 * Rebuilds the rects from scratch for the current indexes; rects that mapRectToDevice cannot map
 * are skipped.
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

/**
 * Returns a new list each call, so changing it leaves the stored rects untouched.
 */
internal fun Map<Int, PageSelection>.getSelectedRects(zoom: Float): List<RectF> =
    ArrayList<RectF>().apply {
        values.forEach { selection -> addRects(selection.selectedRects, zoom) }
    }

private fun MutableList<RectF>.addRects(rects: List<RectF>, zoom: Float) {
    rects.forEach { add(it.copy(zoom)) }
}
