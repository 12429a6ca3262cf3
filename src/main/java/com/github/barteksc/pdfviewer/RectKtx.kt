package com.github.barteksc.pdfviewer

import android.graphics.RectF

/**
 * A new rect holding both rects.
 */
fun RectF.joinRects(other: RectF) = RectF(this).apply { union(other) }

/**
 * The rect holding all rects, or null for none.
 */
fun joinToSingleRect(rects: List<RectF>): RectF? = rects.reduceOrNull { joined, rect -> joined.joinRects(rect) }
