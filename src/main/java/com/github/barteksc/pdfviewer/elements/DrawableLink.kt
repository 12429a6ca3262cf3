/*
 * Pairs a PDF link with the drawable that paints its highlight.
 */
package com.github.barteksc.pdfviewer.elements

import android.graphics.drawable.GradientDrawable

import com.shockwave.pdfium.PdfDocument

internal data class DrawableLink(val link: PdfDocument.Link, val drawable: GradientDrawable)
