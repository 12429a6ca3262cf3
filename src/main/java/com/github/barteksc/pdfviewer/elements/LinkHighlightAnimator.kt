/*
 * Flashes translucent rectangles over one page's links. The Builder reads the page's links from
 * PdfFile and makes one GradientDrawable per link, sized for the current zoom. It then wires a
 * ValueAnimator whose alpha runs 0, 204, 0, 204, 0 over the duration, so each highlight blinks
 * twice. Every frame resizes each drawable to the current zoom, sets its alpha and invalidates the
 * PDFView. draw then paints the drawables onto a canvas. Color defaults to the blue resource and
 * duration to 1000 ms unless a setter or the options change them.
 */
package com.github.barteksc.pdfviewer.elements

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.PdfFile
import com.github.barteksc.pdfviewer.R

@SuppressLint("ResourceType")
internal class LinkHighlightAnimator private constructor(
    private val drawableLinks: List<DrawableLink>,
    private val animator: ValueAnimator,
) {

    fun draw(canvas: Canvas) {
        drawableLinks.forEach { it.drawable.draw(canvas) }
    }

    fun play() {
        animator.start()
    }

    fun stop() {
        animator.cancel()
    }

    fun isAnimating() = animator.isRunning || animator.isRunning

    class Builder(
        private val pageIndex: Int,
        private val pdfFile: PdfFile,
        private val pdfView: PDFView,
    ) {

        private var highlightColor = ContextCompat.getColor(pdfView.context, R.color.blue)
        private var highlightDuration = DEFAULT_ANIMATION_DURATION

        fun setColor(@ColorInt color: Int?) = apply {
            color?.let { highlightColor = it }
        }

        fun setDuration(duration: Long?) = apply {
            duration?.let { highlightDuration = it }
        }

        /**
         * Options replace both color and duration together, and null options leave them unchanged;
         * when setters and setOptions are mixed, the last call sets each value.
         */
        fun setOptions(options: LinkHighlightOptions?) = apply {
            options?.let {
                highlightColor = it.color
                highlightDuration = it.animationDuration
            }
        }

        fun build(): LinkHighlightAnimator {
            val pageLinks = pdfFile.getPageLinks(pageIndex)

            val drawableLinks = pageLinks.map { link ->
                val linkBounds = link.bounds
                val drawable = createDrawableLink(linkBounds)
                DrawableLink(link, drawable)
            }

            val animator = createValueAnimator(drawableLinks)

            return LinkHighlightAnimator(drawableLinks, animator)
        }

        private fun createValueAnimator(drawableLinks: List<DrawableLink>): ValueAnimator {
            // The keyframes are spread evenly over the animated fraction, so alpha rises and falls
            // twice.
            val alphaAnimator = ValueAnimator.ofInt(
                TRANSPARENT,
                TRANSLUCENT_80,
                TRANSPARENT,
                TRANSLUCENT_80,
                TRANSPARENT,
            )

            alphaAnimator.duration = highlightDuration

            alphaAnimator.addUpdateListener { animator ->
                onAnimationUpdated(animator, drawableLinks)
            }

            return alphaAnimator
        }

        private fun onAnimationUpdated(
            animator: ValueAnimator,
            drawableLinks: List<DrawableLink>,
        ) {
            drawableLinks.forEach {
                val drawable = it.drawable
                val linkBounds = it.link.bounds

                // Bounds are recomputed on every frame so the highlights follow zoom changes made
                // during the animation.
                pdfFile.applyZoomToRect(pdfView.zoom, linkBounds)
                    .let { rectForCurrentZoom ->
                        val bounds = Rect()
                        // roundOut widens the rect to whole pixels, so the highlight covers the
                        // full link area.
                        rectForCurrentZoom.roundOut(bounds)

                        drawable.bounds = bounds
                    }

                val animatedValue = animator.animatedValue
                // ofInt produces Int values, so the cast holds.
                drawable.alpha = animatedValue as Int
            }

            // Invalidating makes the view redraw with the new alpha.
            pdfView.invalidate()
        }

        private fun createDrawableLink(linkBounds: RectF): GradientDrawable {
            return GradientDrawable().apply {
                // The initial bounds use the zoom at build time; each animation frame refreshes
                // them.
                pdfFile.applyZoomToRect(pdfView.zoom, linkBounds)
                    .let { rectForCurrentZoom ->
                        val bounds = Rect()
                        rectForCurrentZoom.roundOut(bounds)

                        this.bounds = bounds
                    }

                shape = GradientDrawable.RECTANGLE
                setColor(highlightColor)
            }
        }
    }

    companion object {
        private const val TRANSPARENT = 0
        /**
         * 204 out of 255 gives 80 percent opacity.
         */
        private const val TRANSLUCENT_80 = 204

        const val DEFAULT_ANIMATION_DURATION = 1000L
    }
}
