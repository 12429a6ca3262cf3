package com.github.barteksc.pdfviewer.container

import android.graphics.RectF
import com.shockwave.pdfium.util.SizeF

/**
 * The pages shown together at one scroll stop: one page, or two side by side in double page mode.
 * Rects are in document space at zoom 1.
 */
class PageContainer(val pages: IntArray, private val pageRects: List<RectF>) {

    val bounds = RectF(pageRects.first()).apply { pageRects.forEach(::union) }

    private fun rect(page: Int) = pageRects[pages.indexOf(page)]

    fun getPageRect(page: Int) = RectF(rect(page))

    fun getPageSize(page: Int) = rect(page).let { SizeF(it.width(), it.height()) }

    fun getPageLeftOffset(page: Int) = rect(page).left

    fun getPageTopOffset(page: Int) = rect(page).top
}
