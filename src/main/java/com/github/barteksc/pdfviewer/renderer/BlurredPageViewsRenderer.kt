/*
 * Overlays cover views on the PDF pages listed in blurredPages, keeping at most one view per page
 * in drawnViews. renderViewsOnPages attaches views for newly shown pages. It takes them from a
 * pool pre-filled with ten views, and when the pool is empty it first returns views of pages no
 * longer shown. After scroll or zoom changes, updateViewsPosition moves each drawn view to its
 * page's on-screen spot. isEventInViewBounds lets touch handling tell whether a touch hit one of
 * these views.
 */
package com.github.barteksc.pdfviewer.renderer

import android.graphics.PointF
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.PdfFile
import com.github.barteksc.pdfviewer.container.PageContainer
import com.github.barteksc.pdfviewer.view.BlurredPageView
import java.io.Serializable
import kotlin.math.abs

class BlurredPageViewsRenderer(
    private val pdfView: PDFView,
    private val pdfFile: PdfFile,
    private val blurredPages: List<BlurredPage>,
    private val viewListener: BlurredPageView.ViewListener
) : ViewRenderer {

    /**
     * Maps page index to the view drawn on it; a key here means that view is attached to pdfView,
     * and adding and recycling keep the map and the attached views in step.
     */
    private val drawnViews: MutableMap<Int, BlurredPageView> = mutableMapOf()

    private val defaultCacheSize = 10
    /**
     * Detached views ready for reuse; views are taken from the front and recycled ones appended at
     * the end.
     */
    private val viewsPool: MutableList<BlurredPageView> = mutableListOf()

    data class BlurredPage(
        val page: Int,
        val imageUrl: String,
        val messageText: String,
        val buttonText: String,
        val buttonTextColor: Int,
        val buttonBackgroundColor: Int
    ) : Serializable



    init {
        expandViewPoolBySize(defaultCacheSize)
    }

    private fun expandViewPoolBySize(size: Int) {
        repeat(size) {
            viewsPool.add(createEmptyBlurredPageView())
        }
    }

    private fun getViewFromPool(): BlurredPageView {
        if (viewsPool.isEmpty()) {
            viewsPool.add(createEmptyBlurredPageView())
        }
        // An empty pool gets one fresh view, so taking a view never fails.
        return viewsPool.removeFirst()
    }

    /**
     * Detaches every drawn view without returning it to the pool, so the pool keeps its current
     * size.
     */
    fun clearBlurredPages() {
        drawnViews.values.forEach {
            pdfView.removeView(it)
        }
        drawnViews.clear()
    }

    override fun renderViewsOnPages(pages: List<Int>) {
        // Only pages without a drawn view are handled, e.g. pages [2,3,4] with drawn keys {2,5}
        // give {3,4}.
        val diff = pages.toSet().minus(drawnViews.keys)
        diff.forEach { page ->
            blurredPages.forEach { blurredPage ->
                if (blurredPage.page == page) {
                    if (viewsPool.isEmpty()) {
                        // Frees the views of drawn pages outside pages before adding; in the
                        // example, page 5's view goes back to the pool.
                        recycleViews(pages)
                    }
                    addViewOnPage(blurredPage)
                }
            }
        }
    }

    private fun addViewOnPage(blurredPage: BlurredPage) {
        val page = blurredPage.page
        if (!shouldDraw(blurredPage)) {
            return
        }
        val container = pdfFile.getContainerByPage(page)
        val size = container.getPageSize(page)
        // The view takes the page's size from its container, truncated to whole pixels.
        val layoutParams = RelativeLayout.LayoutParams(size.width.toInt(), size.height.toInt())
        val view = getViewFromPool()
        view.layoutParams = layoutParams
        view.setCover(blurredPage.imageUrl)
        view.setMessageViewText(blurredPage.messageText)
        view.setBuyViewText(blurredPage.buttonText)
        view.setBuyViewTextColor(blurredPage.buttonTextColor)
        view.setBuyViewBgColor(blurredPage.buttonBackgroundColor)
        // Index 1 is passed here, while the media renderer passes 0.
        pdfView.addViewSafely(view, 1)
        drawnViews[page] = view
    }

    /**
     * A page is drawn only once, only when pdfFile reports it available for drawing and not a view
     * page, and only for an entry of blurredPages.
     */
    private fun shouldDraw(blurredPage: BlurredPage): Boolean {
        return !drawnViews.containsKey(blurredPage.page)
                && pdfFile.isPageAvailableForDrawing(blurredPage.page)
                && !pdfFile.isViewPage(blurredPage.page)
                && blurredPages.contains(blurredPage)
    }

    /**
     * Every drawn page not in visiblePages has its view detached from pdfView, put back in the
     * pool and dropped from drawnViews.
     */
    private fun recycleViews(visiblePages: List<Int>) {
        (drawnViews.keys.minus(visiblePages.toSet())).forEach { page ->
            drawnViews[page]?.let {
                pdfView.removeView(it)
                viewsPool.add(it)
                drawnViews.remove(page)
            }
        }
    }

    override fun updateViewsPosition() {
        drawnViews.keys.forEach { page ->
            val view = drawnViews[page] ?: return
            val container = pdfFile.getContainerByPage(page)
            val position =
                view.calculateViewPosition(
                    pdfView,
                    container,
                    page,
                    abs(pdfView.currentXOffset),
                    abs(pdfView.currentYOffset)
                )
            view.setPosition(position.x, position.y, pdfView.zoom)
        }
    }

    override fun isEventInViewBounds(event: MotionEvent): Boolean {
        drawnViews.keys.forEach { page ->
            val view = drawnViews[page] ?: return false
            val viewBounds = view.getViewRect()

            // Hit testing compares the rect from getViewRect with the touch coordinates carried by
            // the event.
            if (viewBounds.contains(event.x, event.y)) {
                return true
            }
        }
        return false
    }

    private fun BlurredPageView.calculateViewPosition(
        pdfView: PDFView,
        container: PageContainer,
        page: Int,
        currentXOffsetPositive: Float,
        currentYOffsetPositive: Float
    ): PointF {
        val zoom = pdfView.zoom
        val pageLeftOffset = container.getPageLeftOffset(page) * zoom
        val pageTopOffset = container.getPageTopOffset(page) * zoom

        // The page offset and the view's own left are scaled by zoom, then the scroll is
        // subtracted, e.g. page left 100, left 10, zoom 2, scroll 50 give 200 + 20 - 50 = 170.
        val positionX = pageLeftOffset + left * zoom - currentXOffsetPositive
        val positionY = pageTopOffset + top * zoom - currentYOffsetPositive

        return PointF(positionX, positionY)
    }

    private fun createEmptyBlurredPageView(): BlurredPageView {
        return BlurredPageView(pdfView.context, null, viewListener)
    }
}
