package com.github.barteksc.pdfviewer.renderer

import android.view.MotionEvent

/**
 * Places views over pages of PDFView and keeps them in place while it scrolls and zooms.
 */
interface ViewRenderer {

    /**
     * Called with the indexes of the visible pages whenever they change.
     */
    fun renderViewsOnPages(pages: List<Int>)

    /**
     * Called after every scroll or zoom.
     */
    fun updateViewsPosition()

    /**
     * True when the event falls on one of the views, so PDFView leaves it to them.
     */
    fun isEventInViewBounds(event: MotionEvent): Boolean
}
