/*
 * Places HTML-based views for the media elements that mediaElementsProvider supplies, over the PDF
 * pages the caller reports as shown. renderViewsOnPages creates views for pages not yet drawn and
 * fills each with HTML generated for its element's rect. A view is added to pdfView only when
 * viewListener reports it loaded. Views are pooled ten at a time, and views of pages no longer
 * shown are cleared and returned when a page needs more views than the pool holds.
 * updateViewsPosition repositions drawn views after scroll or zoom. isEventInViewBounds claims
 * touches inside a view, or any touch while a view is fullscreen.
 */
package com.github.barteksc.pdfviewer.renderer

import android.graphics.Color
import android.graphics.PointF
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.PdfFile
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.container.PageContainer
import com.github.barteksc.pdfviewer.details.Element
import com.github.barteksc.pdfviewer.elements.MediaElementsProvider
import com.github.barteksc.pdfviewer.view.elements.MediaElementView
import kotlin.math.abs

internal class MediaElementsRenderer(
    private val mediaElementsProvider: MediaElementsProvider,
    private val pdfView: PDFView,
    private val pdfFile: PdfFile,
    private val elementFullscreenListener: MediaElementView.ElementFullscreenListener
) : ViewRenderer {

    /**
     * Drawn views grouped by the element's pageIndex; a page with an entry is not drawn again
     * until it is recycled.
     */
    val drawnMediaElements: MutableMap<Int, MutableList<MediaElementView>> = mutableMapOf()
    val mediaElements = mediaElementsProvider.mediaElements

    private val defaultCacheSize = 10
    private val viewsPool: MutableList<MediaElementView> = mutableListOf()

    /**
     * Called when a view reports it has loaded. A View that already has a parent cannot be added
     * to another ViewGroup, so it is detached first and then inserted at index 0.
     */
    private val viewListener = object : MediaElementView.ViewListener {
        override fun viewLoaded(view: MediaElementView) {
            if (view.parent != null) {
                pdfView.removeView(view)
            }
            pdfView.addViewSafely(view, 0)
        }
    }

    init {
        expandViewPoolBySize(defaultCacheSize)
    }

    private fun expandViewPoolBySize(size: Int) {
        repeat(size) {
            viewsPool.add(createEmptyMediaElementView())
        }
    }

    private fun getViewFromPool(): MediaElementView {
        if (viewsPool.isEmpty()) {
            // An empty pool grows by ten views at once, not one.
            expandViewPoolBySize(defaultCacheSize)
        }
        return viewsPool.removeFirst()
    }

    /**
     * Pages already in drawnMediaElements are skipped; the provider's elements are looked up under
     * page.indexToNumber(), not the raw page.
     */
    override fun renderViewsOnPages(pages: List<Int>) {
        (pages.toSet().minus(drawnMediaElements.keys)).forEach { page ->
            mediaElements[page.indexToNumber()]?.let { elements ->
                if (elements.size > viewsPool.size) {
                    // With more elements than pooled views, e.g. 3 elements and 2 pooled, views of
                    // pages outside pages are recycled first; getViewFromPool still grows the pool
                    // if that frees too few.
                    recycleViews(pages)
                }
                addMediaElementsOnPage(elements, page)
            }
        }
    }

    private fun addMediaElementsOnPage(elements: List<Element>, page: Int) {
        // All elements of a page are added together, and only if the page has no drawn entry and
        // the provider allows drawing it.
        if (shouldDrawMediaElement(page)) {
            elements.forEach { element ->
                addMediaElementView(element)
            }
        }
    }

    private fun recycleViews(visiblePages: List<Int>) {
        (drawnMediaElements.keys.minus(visiblePages.toSet())).forEach { page ->
            drawnMediaElements[page]?.let { views ->
                views.forEach {
                    // Each view is cleared and detached before all of the page's views return to
                    // the pool.
                    it.clear()
                    pdfView.removeView(it)
                }
                viewsPool.addAll(views)
                drawnMediaElements.remove(page)
            }
        }
    }

    private fun addMediaElementView(element: Element) {
        // HTML is generated before the pool is touched, so an element with no HTML gets no view
        // and takes none from the pool.
        val view = createMediaElementView(element) ?: return
        // Loading starts before the view is attached; the shown code attaches it only in
        // viewListener.viewLoaded.
        view.load()
        var viewsPerPage = mutableListOf<MediaElementView>()
        // Appends to the page's existing list or starts a new one, keyed by the element's
        // pageIndex.
        if (drawnMediaElements.containsKey(element.pageIndex)) {
            viewsPerPage = drawnMediaElements[element.pageIndex] ?: mutableListOf()
        }
        viewsPerPage.add(view)
        drawnMediaElements[element.pageIndex] = viewsPerPage
    }

    private fun createMediaElementView(element: Element): MediaElementView? {
        // The size is computed first because the HTML is generated for that exact width and
        // height.
        val layoutParams = calculateMediaElementLayoutParams(element)
        val html =
            mediaElementsProvider.generateHtmlByElementType(
                element,
                layoutParams.width.toFloat(),
                layoutParams.height.toFloat()
            )
                ?: return null

        val view: MediaElementView = getViewFromPool()
        view.element = element
        view.setHtmlSource(html)
        view.layoutParams = layoutParams
        view.setBackgroundColor(Color.TRANSPARENT)
        return view
    }

    private fun calculateMediaElementLayoutParams(element: Element): RelativeLayout.LayoutParams {
        // The rect comes from calculateAnnotationRect with targetPageMaxSize and the page's size;
        // only its width and height, truncated to whole pixels, are used here.
        val targetPageMaxSize = mediaElementsProvider.targetPageMaxSize
        val annotationRect = element.calculateAnnotationRect(
            targetPageMaxSize,
            pdfFile.getPageSize(element.pageIndex)
        )
        return RelativeLayout.LayoutParams(annotationRect.width().toInt(), annotationRect.height().toInt())
    }

    override fun updateViewsPosition() {
        drawnMediaElements.keys.forEach { position ->
            val views = drawnMediaElements[position] ?: return
            views.forEach { view ->
                val container = pdfFile.getContainerByPage(position)
                // abs turns the current offsets into the positive scroll distances that the
                // position formula subtracts.
                val currentXOffset = abs(pdfView.currentXOffset)
                val currentYOffset = abs(pdfView.currentYOffset)
                val positioned =
                    view.element.run {
                        this.getViewPositionInPDF(
                            position = position,
                            container = container,
                            currentXOffsetPositive = currentXOffset,
                            currentYOffsetPositive = currentYOffset
                        )
                    }
                view.setPosition(positioned.x, positioned.y, pdfView.zoom)
            }
        }
    }

    private fun Element.getViewPositionInPDF(
        position: Int,
        container: PageContainer,
        currentXOffsetPositive: Float,
        currentYOffsetPositive: Float
    ): PointF {
        val zoom = pdfView.zoom
        val pageLeftOffset = container.getPageLeftOffset(position) * zoom
        val pageTopOffset = container.getPageTopOffset(position) * zoom

        val targetPageMaxSize = mediaElementsProvider.targetPageMaxSize
        val annotationRect = this.calculateAnnotationRect(
            targetPageMaxSize, pdfFile.getPageSize(this.pageIndex)
        )

        // Same formula as for blurred pages, but using the annotation rect's left and top, e.g.
        // page top 300, rect top 40, zoom 1.5, scroll 200 give 450 + 60 - 200 = 310.
        val positionX =
            pageLeftOffset + annotationRect.left * zoom - currentXOffsetPositive
        val positionY =
            pageTopOffset + annotationRect.top * zoom - currentYOffsetPositive
        return PointF(positionX, positionY)
    }

    private fun shouldDrawMediaElement(page: Int): Boolean {
        return !drawnMediaElements.containsKey(page) &&
                mediaElementsProvider.shouldDraw(page)

    }

    override fun isEventInViewBounds(event: MotionEvent): Boolean {
        drawnMediaElements.keys.forEach { page ->
            val views = drawnMediaElements[page] ?: return false
            views.forEach { view ->
                val viewBounds = view.getViewRect()
                val isInsideView = viewBounds.contains(event.x, event.y)
                // A fullscreen view claims every touch wherever it lands, ending the search at
                // once.
                if (view.isInFullscreenMode) {
                    return true
                }

                if (isInsideView) {
                    return true
                }
            }
        }
        return false
    }

    private fun createEmptyMediaElementView(): MediaElementView {
        // Every pooled view shares the same fullscreen listener and the load listener defined
        // above.
        return MediaElementView(
            context = pdfView.context,
            pdfView = pdfView,
            elementFullscreenListener = elementFullscreenListener,
            viewListener = viewListener
        )
    }

}
