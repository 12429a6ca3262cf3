package com.github.barteksc.pdfviewer.scroll

import android.graphics.RectF
import com.github.barteksc.pdfviewer.PDFView

/**
 * A view that PDFView moves along with the scroll and tells the shown pages.
 */
interface ScrollHandle {

    /**
     * Called once a document is loaded; the handle adds itself to [pdfView].
     */
    fun setupLayout(pdfView: PDFView)

    fun destroyLayout()

    /**
     * @param position scroll position from 0 (start) to 1 (end of the document)
     */
    fun setScroll(position: Float)

    fun hideDelayed()

    fun hideDelayed(delay: Long)

    /**
     * Page indexes shown together (one page, or two in double page mode).
     */
    fun setPageNum(pages: IntArray)

    fun shown(): Boolean

    fun show()

    fun hide()

    /**
     * Bounds in PDFView's coordinates; touches there are not taken as taps on the page.
     */
    fun getViewRect(): RectF
}
