/*
 * Result of a smart zoom: a screen point and its zoom level.
 */
package com.github.barteksc.pdfviewer

import android.graphics.PointF

data class SmartZoom(val targetPoint: PointF, val zoom: Float)
