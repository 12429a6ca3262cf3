package com.github.barteksc.pdfviewer

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.github.barteksc.pdfviewer.ktx.copy
import com.github.barteksc.pdfviewer.ktx.downScale
import kotlin.math.max
import kotlin.math.min

/**
 * Picks a zoom and a screen target that fit the tapped text block, or a set of search highlights,
 * to the view width.
 */
class SmartZoomManager {

    private val pdfView: PDFView
    /**
     * Margin taken off each side of the view width when fitting a rectangle.
     */
    private var zoomHorizontalOffset: Float

    /**
     * Delegating first reads the dimension resource, which this value then replaces.
     */
    constructor(pdfView: PDFView, zoomHorizontalOffset: Float) : this(pdfView) {
        this.zoomHorizontalOffset = zoomHorizontalOffset
    }

    constructor(pdfView: PDFView) {
        this.pdfView = pdfView
        zoomHorizontalOffset = this.pdfView.resources
            .getDimension(R.dimen.smart_zoom_horizontal_offset)
    }

    /**
     * Algorithm to calculate target zoom:
     * - calculate mapped (actual) position form: (x, y) params and current screen values
     * - get mapped document point: (x, y) float - plus scroll, zoom by document screen
     * - get proper document page, skip calculations if unexpectedly page isn't found
     * - calculate desired article rectangle
     * - based on screen document width and center point calculate fit to screen
     * zoom, The obligatory condition: maxZoom >= desiredZoom >= minZoom
     *
     * @param event - motion event which trigger onDoubleTap e.g.
     */
    fun onDoublePress(event: MotionEvent): SmartZoom? {
        // Without a loaded pdfFile there is nothing to map, so no zoom is offered.
        val pdfFile = pdfView.pdfFile ?: return null

        val onScreenVisualCoordinates = pdfView.mapScreenPoint(event.x, event.y)

        // Point has screen coordinates, scale it down by the current zoom to get the point in the document
        val documentPoint = onScreenVisualCoordinates.downScale(pdfView.zoom)

        // Skip processing if current page isn't found
        val page = pdfFile.getPageAtPosition(documentPoint)
        if (page < 0 || page > pdfFile.pagesCount) {
            return null
        }
        // A page not ready for drawing gives no zoom instead of opening its text.
        if (!pdfFile.isPageAvailableForDrawing(page)) {
            return null
        }

        // Obtain article rectangle if possible, this rectangle may be null
        val articleRect = calculateArticleRectangle(
            pdfFile, page, documentPoint
        )

        // A null or empty rectangle falls back to maxZoom here and to the tap point below.
        val zoom = calculateZoom(articleRect)
        val targetPoint = calculateArticleTargetPoint(articleRect, event)
        return SmartZoom(targetPoint, zoom)
    }

    /**
     * Width-fit zoom, e.g. view 1080, offset 40, rect 500 wide: (1080 - 80) / 500 = 2.0. It is
     * kept within minZoom and maxZoom; a missing or empty rect gives maxZoom.
     */
    private fun calculateZoom(articleRect: RectF?): Float {

        // pdf zoom config
        val maxZoom = pdfView.maxZoom
        val minZoom = pdfView.minZoom
        var resultZoom = maxZoom
        // isEmpty rules out a zero or negative width, so the division below never divides by zero.
        if (articleRect != null && !articleRect.isEmpty) {
            // calculate fit to screen width zoom for current rectangle
            val widthFitZoom: Float =
                (pdfView.width - 2 * zoomHorizontalOffset) / articleRect.width()
            if (widthFitZoom < maxZoom) {
                resultZoom = max(widthFitZoom, minZoom)
            }
        }
        return resultZoom
    }

    private fun calculateArticleTargetPoint(
        articleRect: RectF?,
        event: MotionEvent
    ): PointF {
        // Raw event position, used when no rectangle was found or its center cannot be mapped.
        val defaultPoint = PointF(event.x, event.y)
        if (articleRect != null && !articleRect.isEmpty) {
            return getCenterPoint(articleRect, defaultPoint)
        }
        return defaultPoint
    }

    /**
     * Any exception, including the !! failures further down, is logged and yields null, so the
     * caller zooms to maxZoom at the tap point.
     */
    private fun calculateArticleRectangle(
        pdfFile: PdfFile,
        page: Int,
        documentPoint: PointF
    ): RectF? {
        var articleSection: ArticleSection
        try {
            // init article section based on page info
            articleSection = openNewArticleSection(pdfFile, page)

            // find current char index based on document point
            val currentCharIndex = pdfFile.getCharIndexAtPosition(
                documentPoint,
                articleSection.pi
            )

            // found current char index, initialize article section based on text
            // and find article section margin
            if (currentCharIndex >= 0 && articleSection.maxCharCount > 0) {
                // Runs only when the point hit a character on a page that has text; otherwise
                // articleRect is returned as the section was built.
                findArticleSectionRectangle(
                    articleSection,
                    pdfFile,
                    currentCharIndex
                )
            }

            return articleSection.articleRect
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // close pdf page
            pdfFile.closePage(page)
        }
        return null
    }

    private fun openNewArticleSection(
        pdfFile: PdfFile,
        page: Int
    ): ArticleSection {
        // A null page info throws here and is caught by calculateArticleRectangle.
        val pageInfo = pdfFile.getPageInfo(page)!!
        val articleSection = ArticleSection(pageInfo)

        // open page text, we should close text page manually
        pdfFile.openPageText(page)
        val maxChar = pdfFile.getTextCount(page)
        articleSection.maxCharCount = maxChar

        return articleSection
    }

    /**
     * Fits the union of the highlight rectangles on the page to the view width and centers on it.
     */
    fun onZoomToSearchResult(page: Int, highlightedRects: List<RectF>): SmartZoom? {
        val pdfFile = pdfView.pdfFile ?: return null
        if (page < 0 || page > pdfFile.pagesCount) {
            return null
        }
        if (!pdfFile.isPageAvailableForDrawing(page)) {
            return null
        }

        val pageInfo = pdfFile.getPageInfo(page)

        val deviceRects = mutableListOf<RectF>()
        for (highlightedRect in highlightedRects) {
            // Highlights that cannot be mapped to device coordinates are dropped instead of
            // failing the zoom.
            pdfFile.mapRectToDevice(pageInfo, highlightedRect)?.run(deviceRects::add)
        }
        // When joinToSingleRect gives null the whole page rectangle is the target; if that is null
        // too, !! throws.
        val targetRect = (joinToSingleRect(deviceRects) ?: pageInfo.pageRect)!!
        val targetPoint = getCenterPoint(targetRect)
        val calculatedZoom = calculateZoom(targetRect)
        return SmartZoom(targetPoint, calculatedZoom)
    }

    /**
     * If mapToScreenPoint gives null, defaultPoint is used; onZoomToSearchResult passes none, so
     * !! throws there.
     */
    private fun getCenterPoint(rect: RectF, defaultPoint: PointF? = null): PointF {
        val rectInZoom = rect.copy(pdfView.zoom)
        return pdfView.mapToScreenPoint(rectInZoom.centerX(), rectInZoom.centerY())
            ?: defaultPoint!!
    }

    /**
     * Algorithm to calculate article section:
     * - find the _start position of current line_ based on pdfFile.getText(page, start, end)
     * by looking for new line separator.
     * - find the _end position of current line_ based on pdfFile.getText(page, start, end)
     * by looking for new line separator.
     * - _go left_ by 2 chars following by /findArticleSectionPart(articleSection, pdfFile, new middle char index)/
     * - _go right_ by 2 chars following by /findArticleSectionPart(articleSection, pdfFile, new middle char index)/
     *
     * @param articleSection - article section object with min and max boundaries
     * @param pdfFile        - pdfFile object for extracting page objects, texts, etc.
     * @param currentCharIndex    - current timeline based on text (not actual document)
     */
    private fun findArticleSectionRectangle(
        articleSection: ArticleSection,
        pdfFile: PdfFile,
        currentCharIndex: Int
    ) {
        // check current line, move to left side (from current middle char)
        findArticleSectionPart(articleSection, pdfFile, currentCharIndex, LinePosition.START)

        // check current line, move to right side (from current middle char)
        findArticleSectionPart(
            articleSection, pdfFile,
            articleSection.endIndex + 2, LinePosition.END
        )
    }

    /**
     * Algorithm to calculate article section part:
     * - find the _start position of current line_ based on pdfFile.getText(page, start, end)
     * by looking for new line separator.
     * - find the _end position of current line_ based on pdfFile.getText(page, start, end)
     * by looking for new line separator.
     * - _go left_ by 2 chars following by /findArticleSectionPart(articleSection, pdfFile, new middle char index)/
     * - _go right_ by 2 chars following by /findArticleSectionPart(articleSection, pdfFile, new middle char index)/
     *
     * @param articleSection - article section object with min and max boundaries
     * @param pdfFile        - pdfFile object for extracting page objects, texts, etc.
     * @param currentCharIndex    - current timeline based on text (not actual document)
     * @param linePosition   - current line-position in article section (start/ end)
     */
    private fun findArticleSectionPart(
        articleSection: ArticleSection,
        pdfFile: PdfFile,
        currentCharIndex: Int,
        linePosition: LinePosition
    ) {
        // check that current char position is in available range
        if (currentCharIndex < 0 || currentCharIndex >= articleSection.maxCharCount) {
            // Also ends the recursion once a step walks past either end of the page text.
            return
        }

        // calculate current text char positions start and end, current article maxCharCount for article section text
        val lineStartIndex = findTextLineStart(
            pdfFile, articleSection.pi.index, currentCharIndex
        )
        // Clamped to the last character, so a final line without a separator still ends inside the
        // text.
        val lineEndIndex = findTextLineEnd(
            pdfFile,
            articleSection.pi.index, currentCharIndex, articleSection.maxCharCount - 1
        )

        // calculate current text char positions rectangles
        val deviceRects = getTextRects(pdfFile, articleSection.pi, lineStartIndex, lineEndIndex)
        // Both stay null when there are no text rects, which stops the walk at this line.
        val maxRectHeight = deviceRects?.run(::calculateMaxRectHeight)
        val rect = deviceRects?.run(::joinToSingleRect)

        // Its necessary to have lineStartIndex and lineEndIndex be available
        if (rect != null && maxRectHeight != null && lineStartIndex >= 0 && lineEndIndex < articleSection.maxCharCount) {
            // Lines keep being joined until shouldJoinRectToArticle refuses one; each joined line
            // adds one recursion level.
            if (articleSection.shouldJoinRectToArticle(rect, maxRectHeight, linePosition)) {
                updateArticleSection(
                    articleSection, rect, lineStartIndex,
                    lineEndIndex
                )
                // Finally check for the next line
                when (linePosition) {
                    // Steps over the separator before the line: a line starting at 40 has its
                    // separator at 39, so the search resumes at 38, which belongs to the previous
                    // line.
                    LinePosition.START -> findArticleSectionPart(
                        articleSection, pdfFile,
                        lineStartIndex - 2, linePosition
                    )
                    // Steps over the separator after the line: a line ending at 79 has its
                    // separator at 80, so the search resumes at 81, the next line.
                    LinePosition.END -> findArticleSectionPart(
                        articleSection, pdfFile,
                        lineEndIndex + 2, linePosition
                    )
                }
            }
        }
    }

    private fun updateArticleSection(
        articleSection: ArticleSection,
        rectF: RectF,
        lineStartIndex: Int,
        lineEndIndex: Int
    ) {
        // A negative start or end index means no line has been joined yet,
        // otherwise widen the section to include the new line
        articleSection.startIndex =
            if (articleSection.startIndex >= 0) min(
                articleSection.startIndex, lineStartIndex
            ) else lineStartIndex
        articleSection.endIndex =
            if (articleSection.endIndex >= 0) max(
                articleSection.endIndex, lineEndIndex
            ) else lineEndIndex
        articleSection.joinToArticleRect(rectF)
    }

    /**
     * Null for an empty list, so a line with no rectangles is never joined.
     */
    private fun calculateMaxRectHeight(rects: List<RectF>): Float? =
        rects.map { it.height() }.maxOrNull()

    /**
     * Rectangles that fail to map to device coordinates are left out; null when the page gives no
     * rects for the range.
     */
    private fun getTextRects(
        pdfFile: PdfFile,
        pi: PdfFile.PageInfo,
        startIndex: Int,
        endIndex: Int
    ): List<RectF>? = pdfFile.getTextRects(startIndex, endIndex, pi)
        ?.mapNotNullTo(mutableListOf()) {
            pdfFile.mapRectToDevice(pi, it)
        }

    /**
     * Algorithm to calculate article section part:
     * 1. If the previous char index is negative (start of the text), then return 0(ZERO)
     * 2. Otherwise: calculate next char index, by decrease char index on 1 (#currentCharIndex - 1)
     * 3. Take text by reducing char index: text char picker pdfFile.getText(page, left, left)
     * 4. Check that text char is line separator, if it is: return current char index,
     * otherwise: make step 2 again (call a function recursively)
     */
    private fun findTextLineStart(
        pdfFile: PdfFile,
        page: Int,
        currChar: Int
    ): Int {
        // Returns the index just after the nearest separator to the left, or 0. For "ab\ncd" from
        // 4 it checks 3 ('c'), then 2 ('\n'), and returns 3. One recursion level per character
        // walked.
        val left = currChar - 1
        if (left < 0) {
            return 0
        }
        // A null text throws and is caught in calculateArticleRectangle, dropping the article
        // rectangle.
        val text = pdfFile.getText(page, left, left)!!
        return if (!isLineSeparator(text)) findTextLineStart(pdfFile, page, left) else currChar
    }

    /**
     * Algorithm to calculate article section part:
     * - Calculate next char index, by increase char index on 1 (#currentCharIndex + 1)
     * - If the next char index is beyond maxChar (end of the text), then return maxChar
     * - Take text by the next char index: text char picker pdfFile.getText(page, right, right)
     * - Check that text char is line separator, if it is: return current char index,
     * otherwise: make the first step again (call a function recursively)
     */
    private fun findTextLineEnd(
        pdfFile: PdfFile,
        page: Int,
        currChar: Int,
        maxChar: Int
    ): Int {
        // Returns the index just before the nearest separator to the right, or maxChar. For
        // "ab\ncd" from 0 it checks 1 ('b'), then 2 ('\n'), and returns 1.
        val right = currChar + 1
        if (right > maxChar) {
            return maxChar
        }
        val text = pdfFile.getText(page, right, right)!!
        return if (!isLineSeparator(text)) findTextLineEnd(
            pdfFile,
            page, right, maxChar
        ) else currChar
    }

    /**
     * Only a single "\r" or "\n" matches; a "\r\n" pair is crossed one character at a time.
     */
    private fun isLineSeparator(text: String) = text == "\r" || text == "\n"
}
