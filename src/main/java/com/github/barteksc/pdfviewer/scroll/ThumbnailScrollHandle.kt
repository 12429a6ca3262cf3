/*
 * Provides a bottom-docked seek bar for a PDFView that, while dragged, floats one or two page
 * thumbnails above its thumb and jumps the document when released. setupScrollHandle must supply
 * the thumbnail provider, image loader and page sizes, and setupLayout must attach the PDFView
 * before any scrolling or seeking, because those lateinit fields are read on every update. Two
 * paths meet in setPageIndex: document scrolling arrives through setScroll or setPageNum and moves
 * the seek bar, while seek-bar changes are turned back into page indexes through the double-page
 * conversions. Hiding is driven by a Handler that posts a delayed slide-out, which each new scroll
 * or touch cancels.
 */
package com.github.barteksc.pdfviewer.scroll

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.ViewCompat
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.imageLoader.ImageLoader
import com.github.barteksc.pdfviewer.ktx.calculateAspectRatio
import com.github.barteksc.pdfviewer.ktx.toPx
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider
import com.shockwave.pdfium.util.SizeF

/**
 * coverWidth and coverHeight, passed through toPx, give the fallback size for pages with no entry
 * in pageSizes; lastPageFeature makes the final page show a fixed drawable instead of its
 * thumbnail.
 */
open class ThumbnailScrollHandle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val coverWidth: Int,
    private val coverHeight: Int,
    private val lastPageFeature: Boolean
) : LinearLayout(context, attrs), ScrollHandle {
    /**
     * Assigned in setupLayout; any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pdfView: PDFView

    companion object {
        private const val TAG = "ThumbnailScrollHandle"

        private const val ANIMATE_DURATION_SHOW = 250L
        private const val ANIMATE_DURATION_HIDE = 250L

        private const val HIDE_DELAYED_TIMEOUT = 1000L

    }

    /**
     * Last page index seen by setScroll; the handle updates only when the scrolled page differs.
     * It starts at 0, so a first scroll landing on page 0 does not refresh the thumbnails.
     */
    private var previousScrollPageIndex = 0
    /**
     * Sizes by page index, appended to by setupScrollHandle; indexes past its end fall back to the
     * cover size in getPageSize.
     */
    private val pageSizes: MutableList<SizeF> = mutableListOf()
    /**
     * Set by scrollbarTransitionListener while a slide transition runs or resumes, and cleared
     * when it ends, is cancelled or pauses.
     */
    private var isAnimationInProgress = false
    private var pageCount = 0
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; both hide delays and cancelDelayedActions go through it.
     */
    private val visibilityHandler: Handler = Handler()
    private lateinit var thumbnailsProvider: ThumbnailsProvider
    private lateinit var imageLoader: ImageLoader

    private val thumbnailsContainerView: LinearLayout
    private val secondThumbnailViewContainer: FrameLayout
    private val firstThumbnailView: ImageView
    private val secondThumbnailView: ImageView
    private val firstThumbnailPageView: TextView
    private val secondThumbnailPageView: TextView
    private val seekBarContainer: View
    private val seekBar: AppCompatSeekBar
    /**
     * Added to the thumb's x when the thumbnail container is placed; read once from resources.
     */
    private var sideMarginPx: Int
    /**
     * True between the start and stop of a drag, but only when the drag began on a ready PDFView.
     */
    private var isProgressChanging = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_thumnails_slider, this, true)
        thumbnailsContainerView = findViewById(R.id.imageContainerView)
        secondThumbnailViewContainer =
            findViewById(R.id.secondThumbnailViewContainer)
        firstThumbnailView = findViewById(R.id.firstThumbnailView)
        secondThumbnailView = findViewById(R.id.secondThumbnailView)
        firstThumbnailPageView = findViewById(R.id.firstThumbnailPageView)
        secondThumbnailPageView = findViewById(R.id.secondThumbnailPageView)
        seekBarContainer = findViewById(R.id.seekBarContainer)
        seekBar = findViewById(R.id.seekBar)
        sideMarginPx = resources.getDimensionPixelSize(R.dimen.thumbnail_slider_side_margin)
        // hide this
        visibility = View.INVISIBLE
    }


    fun isProgressChanging() = isProgressChanging


    /**
     * Tints both the thumb and the progress track with handleColor; SRC_IN colours only the
     * thumb's drawn pixels.
     */
    fun setColors(handleColor: Int, backgroundColor: Int) {
        seekBar.thumb.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(handleColor, BlendModeCompat.SRC_IN)
        seekBar.progressDrawable.setTint(handleColor)
        seekBarContainer.setBackgroundColor(backgroundColor)
    }

    /**
     * Must run before any thumbnail is shown, since showThumbnails and adjustThumbnailSize read
     * these fields. Sizes are appended, so a second call keeps the earlier list at index 0 onward.
     */
    open fun setupScrollHandle(thumbnailsProvider: ThumbnailsProvider, imageLoader: ImageLoader, pageSizes: List<SizeF>) {
        this.thumbnailsProvider = thumbnailsProvider
        this.imageLoader = imageLoader
        this.pageSizes.addAll(pageSizes)
    }

    /**
     * Reads the page count once, so later changes are picked up only if this runs again. Adds this
     * view full width at the bottom of the PDFView; the thumbnail strip starts GONE and appears
     * only during a drag.
     */
    override fun setupLayout(pdfView: PDFView) {
        this.pdfView = pdfView
        pageCount = pdfView.pageCount
        thumbnailsContainerView.visibility = View.GONE
        seekBar.max = calculateMaxProgress(pdfView)

        // Touch start stops any fling and fades the strip in; touch stop jumps the document,
        // schedules the slide-out and fades the strip out.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                this@ThumbnailScrollHandle.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                onStartTrackingTouch()
                showThumbnailsContainer()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                onStopTrackingTouch()
                hideThumbnailsContainer()
            }
        })

        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 0, 0)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        pdfView.addView(this, lp)
    }

    override fun getViewRect(): RectF {
        return RectF(
            this.x, this.y, this.x + this.width,
            this.y + this.height
        )
    }

    /**
     * Highest seek-bar step. Single-page: pageCount - 1. Double-page: (pageCount - 1) / 2, plus 1
     * for an even count. With 6 pages: 5 / 2 = 2, plus 1 = 3, for spreads [0], [1,2], [3,4], [5];
     * with 5 pages: 4 / 2 = 2, for [0], [1,2], [3,4].
     */
    private fun calculateMaxProgress(pdfView: PDFView): Int {
        var maxLastProgress = pageCount - 1
        if (pdfView.isDoublePageMode) {
            maxLastProgress = convertToDoublePageProgress(maxLastProgress)
            if (isEvenPageCount(pageCount)) {
                maxLastProgress += 1
            }
        }
        return maxLastProgress
    }

    /**
     * Takes an index already mapped by fixProgress and returns the one or two pages to preview.
     */
    private fun getPagesFromProgress(pageIndex: Int): List<Int> {
        //convert page indexes to double page mode
        return if (pdfView.isDoublePageMode) {
            calculatePagesForDoublePageMode(pageIndex, toPageIndex(pageCount))
        } else {
            mutableListOf(pageIndex)
        }
    }

    /**
     * Page 0 always stands alone, the last index goes to calculatePagesForLastPageContainer, and
     * any other index is paired with the next page. For 6 pages, index 3 gives [3, 4] and index 5
     * gives [5].
     */
    private fun calculatePagesForDoublePageMode(pageIndex: Int, lastPageIndex: Int) =
        when (pageIndex) {
            0 -> mutableListOf(pageIndex)
            lastPageIndex -> calculatePagesForLastPageContainer(pageIndex)
            else -> mutableListOf(pageIndex, pageIndex + 1)
        }

    /**
     * With an odd page count the last index is paired with the page before it; with an even count
     * it stands alone.
     */
    private fun calculatePagesForLastPageContainer(pageIndex: Int) =
        if (isOddPageCount(pageCount)) mutableListOf(pageIndex - 1, pageIndex) else mutableListOf(pageIndex)


    override fun destroyLayout() {
        pdfView.removeView(this)
    }

    /**
     * Shows the handle if hidden, or cancels a pending slide-out if already shown, so the handle
     * stays up while scrolling continues.
     */
    override fun setScroll(position: Float) {
        if (!shown()) {
            show()
        } else {
            visibilityHandler.removeCallbacks(hidePageScrollerRunnable)
        }

        // Refreshing only on a page change avoids reloading thumbnails on every scroll step.
        val newPageIndex = pdfView.getPageAtPositionOffset(position)
        if (newPageIndex != previousScrollPageIndex) {
            previousScrollPageIndex = newPageIndex
            // fromTouch is false here, so setPageIndex moves the seek bar to match the scrolled
            // pages.
            val pagesInContainer = pdfView.getPagesInContainer(newPageIndex)
            setPageIndex(
                pagesInContainer!!.asList(),
                false
            )
            invalidate()
        }
    }

    /**
     * Several calls can each queue the runnable; the first to run clears the rest through
     * cancelDelayedActions.
     */
    override fun hideDelayed() {
        visibilityHandler.postDelayed(hidePageScrollerRunnable, HIDE_DELAYED_TIMEOUT)
    }

    override fun hideDelayed(delay: Long) {
        visibilityHandler.postDelayed(hidePageScrollerRunnable, delay)
    }

    /**
     * Like the scroll path but with no page-change check, so the given pages are always applied.
     */
    override fun setPageNum(pages: IntArray) {
        setPageIndex(
            pages.toList(),
            false
        )
        invalidate()
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE from hide and GONE from an animated hide report
     * false.
     */
    override fun shown(): Boolean {
        return visibility == View.VISIBLE
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Hides at once without animation and leaves any queued delayed hide in place.
     */
    override fun hide() {
        visibility = View.INVISIBLE
    }

    fun changeVisibilityAnimated() {
        val show = visibility != View.VISIBLE
        animateVisibility(show)
    }

    /**
     * Cancelling all pending messages first stops a queued hide from undoing a show started here.
     * Returning early when already in the target state makes repeated hides harmless. Hiding uses
     * GONE, unlike hide(), so the handle gives up its layout space.
     */
    private fun animateVisibility(visible: Boolean) {
        cancelDelayedActions()

        val currentVisibility = shown()
        if (currentVisibility == visible) return

        // ANIMATE_DURATION_SHOW is used for both directions.
        val animation = Slide(Gravity.BOTTOM).setDuration(ANIMATE_DURATION_SHOW).apply {
            addListener(scrollbarTransitionListener)
        }

        TransitionManager.beginDelayedTransition(
            this, animation
        )

        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Removes every callback and message on visibilityHandler, not just the hide runnable.
     */
    fun cancelDelayedActions() {
        visibilityHandler.removeCallbacksAndMessages(null)
    }

    private val scrollbarTransitionListener: Transition.TransitionListener =
        object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                isAnimationInProgress = true
            }

            override fun onTransitionEnd(transition: Transition) {
                isAnimationInProgress = false
            }

            override fun onTransitionCancel(transition: Transition) {
                isAnimationInProgress = false
            }

            override fun onTransitionPause(transition: Transition) {
                isAnimationInProgress = false
            }

            override fun onTransitionResume(transition: Transition) {
                isAnimationInProgress = true
            }

        }

    private val hidePageScrollerRunnable = Runnable {
        animateVisibility(false)
    }

    /**
     * Ready means at least one page and a document that does not fit the view, so there is
     * something to scroll.
     */
    private fun isPDFViewReady(): Boolean {
        return !(pageCount <= 0 || pdfView.documentFitsView())
    }

    /**
     * fromUser is not checked, so programmatic changes also land here: setting seekBar.progress in
     * setPageIndex comes back through this path with fromTouch true.
     */
    private fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val view = seekBar ?: return

        // Maps a step back to a page index. In double-page mode step n becomes 2n - 1, and step 0
        // stays 0: steps 0, 1, 2, 3 give pages 0, 1, 3, 5, the first page of each spread.
        fun fixProgress(progress: Int): Int {
            var newProgress = progress
            if (pdfView.isDoublePageMode) {
                newProgress = convertFromDoublePageProgress(progress)
                if (newProgress != 0) {
                    newProgress -= 1
                }
            }
            return newProgress

        }


        // Before the seek bar is laid out its thumb bounds are not final, so the update waits for
        // the next layout pass, and the listener removes itself after one call.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    val fixedProgress = fixProgress(progress)
                    setPageIndex(getPagesFromProgress(fixedProgress), true)
                }
            })
            return
        }

        val fixedProgress = fixProgress(progress)
        setPageIndex(getPagesFromProgress(fixedProgress), true)
    }

    /**
     * Does nothing when there is nothing to scroll, leaving isProgressChanging false. Otherwise
     * stops any fling so it cannot move the page under the drag, and cancels the pending hide.
     */
    private fun onStartTrackingTouch() {
        if (!isPDFViewReady()) {
            return
        }

        isProgressChanging = true
        pdfView.stopFling()
        visibilityHandler.removeCallbacks(hidePageScrollerRunnable)
    }

    /**
     * Always schedules the hide, even if the drag began on a view that was not ready. In
     * double-page mode the step is doubled before jumping, so step 2 jumps to 4.
     */
    private fun onStopTrackingTouch() {
        isProgressChanging = false
        hideDelayed()
        var newProgress = seekBar.progress
        if (pdfView.isDoublePageMode) {
            newProgress = convertFromDoublePageProgress(newProgress)
        }
        pdfView.jumpTo(newProgress)
    }

    /**
     * Only non-touch callers move the seek bar, since during a touch it already holds the user's
     * position. The thumbnail container is then placed over the thumb and the thumbnails are
     * loaded.
     */
    internal fun setPageIndex(pageIndexes: List<Int>, fromTouch: Boolean) {
        if (pageIndexes.isEmpty()) {
            return
        }
        if (!fromTouch) {
            seekBar.progress = calculateCurrentProgressFromPageIndexes(pageIndexes)
        }

        seekBar.thumb!!.let { thumbDrawable ->
            val newPositionX = calculateThumbnailViewPosition(thumbDrawable)
            setThumbnailViewPosition(newPositionX)
        }
        showThumbnails(pageIndexes)
    }

    /**
     * Single-page mode uses the first index. Double-page mode halves the second index when there
     * are two: [3, 4] gives 2 and [1, 2] gives 1; a single page keeps its own index, so [0] gives
     * 0.
     */
    private fun calculateCurrentProgressFromPageIndexes(pageIndexes: List<Int>): Int {
        val firstPageIndex = pageIndexes[0]
        var currentProgress = firstPageIndex
        if (pdfView.isDoublePageMode) {
            currentProgress = calculateCurrentProgressForDoublePage(pageIndexes, currentProgress)
        }

        return currentProgress
    }

    private fun calculateCurrentProgressForDoublePage(pageIndexes: List<Int>, currentProgress: Int) =

        if (pageIndexes.size > 1) convertToDoublePageProgress(pageIndexes[1]) else currentProgress


    /**
     * The second container is shown only for a two-page list and set to GONE otherwise, so a stale
     * second page does not linger. Each view is resized to its page's proportions before loading,
     * and its label shows the number from indexToNumber.
     */
    private fun showThumbnails(pageIndexes: List<Int>) {
        if (pageIndexes.isEmpty()) return

        val firstPageIndex = pageIndexes[0]
        adjustThumbnailSize(firstThumbnailView, firstPageIndex)

        // For the final page with lastPageFeature on, a fixed drawable replaces the thumbnail;
        // otherwise the provider's image is loaded with its key and per-page blur flag.
        if (isLastPage(firstPageIndex)) showLastPageThumbnail(firstThumbnailView) else
            imageLoader.loadImage(
                thumbnailsProvider.getThumbnail(firstPageIndex),
                firstThumbnailView,
                R.color.fenrivexPdfiumBgImagePlaceHolder,
                thumbnailsProvider.secretKey,
                thumbnailsProvider.shouldBeBlurred(firstPageIndex)
            )
        firstThumbnailPageView.text = indexToNumber(firstPageIndex).toString()

        if (pageIndexes.size > 1) {
            val secondPageIndex = pageIndexes[1]
            adjustThumbnailSize(secondThumbnailView, secondPageIndex)
            secondThumbnailViewContainer.visibility = View.VISIBLE

            if (isLastPage(secondPageIndex)) showLastPageThumbnail(secondThumbnailView) else
                imageLoader.loadImage(
                    thumbnailsProvider.getThumbnail(secondPageIndex),
                    secondThumbnailView,
                    R.color.fenrivexPdfiumBgImagePlaceHolder,
                    thumbnailsProvider.secretKey,
                    thumbnailsProvider.shouldBeBlurred(secondPageIndex)
                )
            secondThumbnailPageView.text = indexToNumber(secondPageIndex).toString()
        } else {
            secondThumbnailViewContainer.visibility = View.GONE
        }
    }

    private fun showLastPageThumbnail(view: ImageView) {
        imageLoader.loadImage(R.drawable.ic_fenrivex, view, R.color.fenrivexPdfiumBgImagePlaceHolder)
    }

    /**
     * Thumb drawable's left edge plus the seek bar's left padding and the side margin; bounds.left
     * 100, padding 16 and margin 24 give 140.
     */
    private fun calculateThumbnailViewPosition(thumbDrawable: Drawable) =
        thumbDrawable.bounds.left + seekBar.paddingLeft + sideMarginPx.toFloat()


    /**
     * The x is applied only after the container's next layout, once its width is known; the
     * listener then removes itself.
     */
    private fun setThumbnailViewPosition(x: Float) {
        // wait for the layout
        this.requestLayout()
        thumbnailsContainerView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                // Centres the container on x: x 140 and width 200 give 40.
                thumbnailsContainerView.x = x - thumbnailsContainerView.width / 2
            }
        })
    }

    /**
     * Restarts from alpha 0 so the 300 ms fade-in shows; setListener(null) drops the GONE listener
     * that hideThumbnailsContainer attaches to this same animator.
     */
    private fun showThumbnailsContainer() {
        thumbnailsContainerView.run {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null)
        }
    }

    /**
     * GONE is set only once the fade-out ends, so the strip fades before leaving the layout.
     */
    private fun hideThumbnailsContainer() {
        thumbnailsContainerView.animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    thumbnailsContainerView.visibility = View.GONE
                }
            })
    }

    /**
     * Fits the view within the overview item dimensions while keeping the page's width-to-height
     * proportion, using the params calculateAspectRatio returns.
     */
    private fun adjustThumbnailSize(thumbnailView: View, pageIndex: Int) {
        val maxWidth =
            thumbnailView.resources.getDimensionPixelSize(R.dimen.thumbnail_overview_item_width)
                .toFloat()
        val maxHeight =
            thumbnailView.resources.getDimensionPixelSize(R.dimen.thumbnail_overview_item_height)
                .toFloat()
        val pageSize = getPageSize(pageIndex)

        thumbnailView.layoutParams = calculateAspectRatio(
            thumbnailView.layoutParams!!,
            maxWidth,
            maxHeight,
            pageSize.width,
            pageSize.height
        )
    }

    /**
     * The bounds check means a size list shorter than the page count does not throw here.
     */
    private fun getPageSize(pageIndex: Int) = if (pageIndex in pageSizes.indices) {
        pageSizes[pageIndex]
    } else
    // pages without a known size fall back to the cover size
        SizeF(toPx(coverWidth), toPx(coverHeight))


    /**
     * Integer division truncates, so indexes 2 and 3 both give step 1, while
     * convertFromDoublePageProgress simply doubles.
     */
    private fun convertToDoublePageProgress(progress: Int) = progress / 2
    internal fun convertFromDoublePageProgress(progress: Int) = progress * 2
    /**
     * Turns a 1-based count into a 0-based index; with pageCount it gives the last index.
     */
    private fun toPageIndex(pageNumber: Int) = pageNumber - 1
    private fun isEvenPageCount(pageCount: Int) = pageCount % 2 == 0
    private fun isOddPageCount(pageCount: Int) = pageCount % 2 != 0
    private fun isLastPage(pageIndex: Int) = lastPageFeature && pageIndex == pageCount - 1
}
