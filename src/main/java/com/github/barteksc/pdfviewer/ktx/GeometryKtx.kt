package com.github.barteksc.pdfviewer.ktx

import android.content.res.Resources
import android.graphics.PointF
import android.graphics.RectF

/**
 * A new rect with every edge multiplied by [scale].
 */
fun RectF.copy(scale: Float = 1f) = RectF(left * scale, top * scale, right * scale, bottom * scale)

/**
 * Grows the rect outward by the given amounts.
 */
fun RectF.extend(left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f) {
    this.left -= left
    this.top -= top
    this.right += right
    this.bottom += bottom
}

fun PointF.downScale(zoom: Float) = PointF(x / zoom, y / zoom)

/**
 * Density-independent pixels to pixels, at the screen's density.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun toPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
