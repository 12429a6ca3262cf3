/*
 * Shows a title, a back button, an icon and a ViewPager2 carousel of further items, with a
 * progress bar until the content is shown. Every constructor inflates the same layout, hides the
 * content, shows progress and sets up the carousel with an empty adapter. setListData later fills
 * the adapter, swaps in a scroll listener that wraps the carousel at both ends, and moves to the
 * requested position. Item clicks go from the adapter to the listener set with
 * setMoreIssuesItemListener, which is read only at click time. setScroll places and scales the
 * view from its top-left corner, and the rect getters add this view's offset to a child's.
 */
package com.github.barteksc.pdfviewer.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.model.LastPageItem
import com.google.android.material.button.MaterialButton
import kotlin.math.abs

class LastPageView : FrameLayout {

    private lateinit var backButton: MaterialButton
    private lateinit var containerView: View
    private lateinit var titleView: TextView
    private lateinit var fenrivexIconView: ImageView
    private lateinit var moreIssuesView: ViewPager2
    private lateinit var progressBar: ProgressBar
    /**
     * Read by the adapter's action listener at click time, so it can be set or replaced after
     * setup; clicks before it is set are dropped.
     */
    private var onMoreIssuesItemClicked: ((String, String) -> Unit)? = null
    private var moreIssuesAdapter: MoreIssuesAdapter? = null
    /**
     * The listener currently attached to the pager's inner RecyclerView, kept so setListData can
     * remove it before adding the next.
     */
    private var loopedScrollListener: LoopedScrollListener? = null

    /**
     * All three constructors run the same steps in the same order; keep them matched when changing
     * one.
     */
    constructor(context: Context): super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.view_last_page, this, true)
        backButton = findViewById(R.id.backButton)
        containerView = findViewById(R.id.containerView)
        titleView = findViewById(R.id.titleView)
        moreIssuesView = findViewById(R.id.moreIssuesView)
        progressBar = findViewById(R.id.progressBar)
        fenrivexIconView = findViewById(R.id.fenrivexIconView)
        showContent(false)
        showProgress(true)
        setupMoreIssuesView()
    }

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        LayoutInflater.from(this.context).inflate(R.layout.view_last_page, this, true)
        backButton = findViewById(R.id.backButton)
        containerView = findViewById(R.id.containerView)
        titleView = findViewById(R.id.titleView)
        moreIssuesView = findViewById(R.id.moreIssuesView)
        progressBar = findViewById(R.id.progressBar)
        fenrivexIconView = findViewById(R.id.fenrivexIconView)
        showContent(false)
        showProgress(true)
        setupMoreIssuesView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.view_last_page, this, true)
        backButton = findViewById(R.id.backButton)
        containerView = findViewById(R.id.containerView)
        titleView = findViewById(R.id.titleView)
        moreIssuesView = findViewById(R.id.moreIssuesView)
        progressBar = findViewById(R.id.progressBar)
        fenrivexIconView = findViewById(R.id.fenrivexIconView)
        showContent(false)
        showProgress(true)
        setupMoreIssuesView()
    }

    fun setStrings(
            lastPageTitle: String,
    ) {
        titleView.text = lastPageTitle
    }

    fun setMoreIssuesItemListener(onItemClicked: ((String, String) -> Unit)) {
        onMoreIssuesItemClicked = onItemClicked
    }

    fun setBackButtonListener(onBackButtonClicked: (() -> Unit)) {
        backButton.setOnClickListener { onBackButtonClicked.invoke() }
    }

    private fun setupMoreIssuesView() {
        moreIssuesAdapter = MoreIssuesAdapter(listOf())
        moreIssuesAdapter?.setActionListener { itemId, groupName ->
            onMoreIssuesItemClicked?.invoke(itemId, groupName)
        }
        moreIssuesView.adapter = moreIssuesAdapter
        setupSemiTransparentOverlayAndItemsSpacing()
    }

    private fun setupSemiTransparentOverlayAndItemsSpacing() {
        // Keeps one page on each side laid out, so the transformer can draw neighbours beside the
        // current page.
        moreIssuesView.offscreenPageLimit = 1

        // Each neighbour is pulled inward by the visible-edge size plus the margin, so part of it
        // shows beside the current page.
        val transitionOffset = resources.run {
            getDimension(R.dimen.more_issues_next_visible_page_size) +
                getDimension(R.dimen.more_issues_pages_margin)
        }
        // fraction is 0 for the centred page and 1 or -1 for a neighbour, so the overlay is clear
        // on the current page and opaque on its neighbours; a neighbour at fraction 1 moves left
        // by the full offset.
        val pageTransformer = ViewPager2.PageTransformer { page, fraction ->
            page.findViewById<View>(R.id.overlayView).alpha = abs(fraction)
            page.translationX = -transitionOffset * fraction
        }
        moreIssuesView.setPageTransformer(pageTransformer)
        // Spaces items with the same margin dimension that is included in the transformer's
        // offset.
        moreIssuesView.addItemDecoration(HorizontalMarginItemDecoration(
            context,
            R.dimen.more_issues_pages_margin
        ))
    }

    /**
     * Same placement rule as a pivot at (0, 0): scaling grows from the given x and y.
     */
    fun setScroll(x: Float, y: Float, scale: Float) {
        setX(x)
        setY(y)
        setScaleX(scale)
        setScaleY(scale)
        setPivotX(0F)
        setPivotY(0F)
    }

    /**
     * Writes the same view as setStrings, so whichever call runs last sets the title.
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setListData(data: List<LastPageItem>, listPosition: Int) {
        // Reaches the RecyclerView as the pager's first child; the cast throws if that child is
        // anything else.
        val recyclerView = moreIssuesView.getChildAt(0) as RecyclerView
        // The listener of earlier data goes, so only the current item count drives the jumps.
        loopedScrollListener?.let(recyclerView::removeOnScrollListener)
        recyclerView.addOnScrollListener(LoopedScrollListener(data.size).also { loopedScrollListener = it })
        // The looped listener treats position 0 and positions past data.size as wrap points, so
        // real items are taken to sit at positions 1 to data.size.
        moreIssuesAdapter?.updateItems(data.map {
            MoreIssuesItemViewData(
                it.id,
                it.coverUrl,
                it.name,
                it.groupName,
                it.width,
                it.height
            )
        })

        setCurrentItem(data.size, listPosition)
    }

    private fun setCurrentItem(itemsCount: Int, listPosition: Int) {
        // Position 0 is moved to 1 because 0 is a wrap point. With 5 items, listPosition 0 opens
        // at 1 and 5 opens at 5, while 6 exceeds the count and leaves the page as it is; with no
        // items nothing moves.
        val position = if (listPosition == 0) listPosition + 1 else listPosition
        if (itemsCount >= position) {
            moreIssuesView.setCurrentItem(position, false)
        }
    }

    /**
     * jumps from the page before the first item to the last item, and from a page after the last
     * item to the first one, so the user can scroll to the left and to the right forever
     */
    inner class LoopedScrollListener(private val itemCount: Int) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Jumping only after the scroll settles, without animation, hides the swap.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With 5 items, settling on position 0 jumps to 5 and settling on 6 or later jumps
                // to 1; positions 1 to 5 stay where they are.
                val realItemPosition = moreIssuesView.currentItem
                val lastItemPosition = itemCount
                when {
                    realItemPosition == 0 -> moreIssuesView.setCurrentItem(lastItemPosition, false)
                    realItemPosition > lastItemPosition -> moreIssuesView.setCurrentItem(1, false)
                }
            }
        }
    }

    fun showProgress(show: Boolean) {
        progressBar.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun showContent(show: Boolean) {
        containerView.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun showFenrivexIconView(show: Boolean) {
        fenrivexIconView.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun showBackButton(show: Boolean) {
        backButton.visibility = if(show) View.VISIBLE else View.GONE
    }

    /**
     * Exposes the pager itself, so callers can change it outside setListData and the wrap logic.
     */
    fun getMoreIssuesView() = moreIssuesView

    /**
     * Adds this view's x and y to the pager's offset within it; neither offsets nor sizes are
     * multiplied by the scale.
     */
    fun getMoreIssuesViewRect() =
        RectF(x + moreIssuesView.x,
            y + moreIssuesView.y,
            x + moreIssuesView.x + moreIssuesView.width,
            y + moreIssuesView.y + moreIssuesView.height)

    /**
     * Same calculation as the pager rect, applied to the back button.
     */
    fun getBackButtonViewRect() =
        RectF(x + backButton.x,
            y + backButton.y,
            x + backButton.x + backButton.width,
            y + backButton.y + backButton.height)
}
