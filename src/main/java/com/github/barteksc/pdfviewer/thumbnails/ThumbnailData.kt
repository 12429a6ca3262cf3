/*
 * Holds a sheet bitmap and one thumbnail's pixel rectangle within it.
 */
package com.github.barteksc.pdfviewer.thumbnails

import android.graphics.Bitmap

data class ThumbnailData(
    val sheet: Bitmap?,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)
