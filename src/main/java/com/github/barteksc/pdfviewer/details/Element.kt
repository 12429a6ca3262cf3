/*
 * A serializable interactive element on a page. It can map its box from a reference page size onto
 * a rendered page size, and can tell whether it is a URL or page link.
 */
package com.github.barteksc.pdfviewer.details

import android.graphics.RectF
import com.github.barteksc.pdfviewer.common.numberToIndex
import com.shockwave.pdfium.util.SizeF
import java.io.Serializable

data class Element(
    val page: Int,
    val type: String,
    val leftX: Int,
    val topY: Int,
    val width: Int,
    val height: Int,
    val destinationPage: Int?,
    val destinationUrl: String?,
    val autoplay: Boolean = false,
    val mediaId: String?,
    val slideshowUrls: List<String>?,
) : Serializable {

    val pageIndex: Int
        get() = page.numberToIndex()

    fun calculateAnnotationRect(targetPageMaxSize: SizeF, docPageSize: SizeF): RectF {
        val pageWidth = targetPageMaxSize.width
        val pageHeight = targetPageMaxSize.height
        val docWidth = docPageSize.width
        val docHeight = docPageSize.height
        // An Int divided by a Float gives float division, so the box scales in proportion. For
        // example, leftX 100 and width 50 on a 1000-wide reference page, mapped into a 500-wide
        // page, give left 50 and right 75.
        val left = (this.leftX / pageWidth) * docWidth
        val top = (this.topY / pageHeight) * docHeight
        val right = ((this.leftX + this.width) / pageWidth) * docWidth
        val bottom = ((this.topY + this.height) / pageHeight) * docHeight

        return RectF(
            left,
            top,
            right,
            bottom,
        ).apply {
            // sort() swaps left with right or top with bottom when they are reversed, as a
            // negative width or height would leave them.
            sort()
        }
    }

    val isLinkElement: Boolean
        get() = type == URL_LINK_TYPE || type == PAGE_LINK_TYPE

    companion object {

        const val URL_LINK_TYPE = "button-url"
        const val PAGE_LINK_TYPE = "button-page"
    }
}
