/*
 * Keeps one LinkHighlightAnimator per page index and drives them for the view. showLinkElements
 * first drops the animators of pages missing from the given list. It then creates any missing
 * animators and starts those that are idle. drawOnPage paints a page's highlights onto the canvas.
 * clear stops every animator and forgets it. Blurred pages never get an animator.
 */
package com.github.barteksc.pdfviewer.elements

import android.graphics.Canvas

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.PdfFile

internal class ElementsLinkRenderer private constructor(
    private val pdfView: PDFView,
    private val pdfFile: PdfFile,
    private val options: LinkHighlightOptions?,
) {

    private val animators = mutableMapOf<Int, LinkHighlightAnimator>()

    fun showLinkElementsOnPage(pageIndex: Int) {
        if (pdfFile.isPageBlurred(pageIndex)) return

        // An animator is built only once per page and reused on later calls, so its link set is
        // the one read when it was first built.
        animators[pageIndex] ?: animators.put(pageIndex, createLinkHighlightAnimator(pageIndex))

        val animator = animators[pageIndex] ?: return

        // A running animation is left alone instead of being restarted.
        if (!animator.isAnimating()) {
            animator.play()
        }
    }

    private fun createLinkHighlightAnimator(pageIndex: Int): LinkHighlightAnimator {
        return LinkHighlightAnimator.Builder(pageIndex, pdfFile, pdfView)
            .setOptions(options)
            .build()
    }

    fun showLinkElements(pageIndexes: List<Int>) {
        clearInvisibleLinkElements(pageIndexes)
        pageIndexes.forEach {
            showLinkElementsOnPage(it)
        }
    }

    fun clearInvisibleLinkElements(visiblePageIndexes: List<Int>) {
        val pageIndexesToRemove = mutableListOf<Int>()

        // Keys are copied into a separate list first, because removeAnimator changes the map.
        pageIndexesToRemove.addAll(animators.keys)

        pageIndexesToRemove
            .filterNot { it in visiblePageIndexes }
            .forEach {
                removeAnimator(it)
            }
    }

    private fun removeAnimator(pageIndex: Int) {
        // Stopping before removal ends the update callbacks that keep invalidating the view.
        animators[pageIndex]?.stop()
        animators.remove(pageIndex)
    }

    fun drawOnPage(pageIndex: Int, canvas: Canvas) {
        animators[pageIndex]?.draw(canvas)
    }

    fun clear() {
        animators.values.forEach { it.stop() }
        animators.clear()
    }

    class Builder(
        private val pdfView: PDFView,
        private val pdfFile: PdfFile,
    ) {

        private var highlightOptions: LinkHighlightOptions? = null

        fun setOptions(options: LinkHighlightOptions?) = apply {
            this.highlightOptions = options
        }

        fun build() = ElementsLinkRenderer(
            pdfView = pdfView,
            pdfFile = pdfFile,
            options = highlightOptions,
        )
    }
}
