package com.shockwave.pdfium.util

import java.io.Serializable

/**
 * A width and height in floating point; serializable because document details keep lists of them.
 */
data class SizeF(val width: Float, val height: Float) : Serializable {
    constructor(width: Int, height: Int) : this(width.toFloat(), height.toFloat())
}
