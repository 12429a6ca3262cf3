/*
 * Shows every page of the document as a grid of thumbnails and reports the index of the tapped
 * page. The thumbnailsProvider setter and onViewCreated both lead to showThumbnails. That method
 * shows a progress view until a provider exists, then builds the adapter over indexes 0 until
 * pageCount and scrolls to the current page. The provider can therefore arrive before or after the
 * view is created.
 */
package com.github.barteksc.pdfviewer.fragment.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.databinding.FrThumbnailsOverviewBinding
import com.github.barteksc.pdfviewer.imageLoader.ImageLoader
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider
import com.shockwave.pdfium.util.SizeF

/**
 * A grid of the document's pages; a tap opens the page. The progress shows until
 * [thumbnailsProvider] is set.
 */
class ThumbnailsOverviewFragment : Fragment() {

    private var _binding: FrThumbnailsOverviewBinding? = null
    private val binding get() = _binding!!

    var pageCount = 0
    /** Index of the page shown in the player. */
    var currentPage = 0
    var pageSizes: List<SizeF> = emptyList()
    var coverWidth = 0
    var coverHeight = 0
    var lastPageFeature = false
    var pageTextColor: Int? = null
    var imageLoader: ImageLoader? = null
    /**
     * Setting it while the view exists rebuilds the grid at once; set before that, it is picked up
     * by onViewCreated.
     */
    var thumbnailsProvider: ThumbnailsProvider? = null
        set(value) {
            field = value
            if (_binding != null) showThumbnails()
        }
    var onPageSelected: ((pageIndex: Int) -> Unit)? = null
    var onBackPressed: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FrThumbnailsOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackPressed?.invoke()
        }
        val itemWidth = resources.getDimensionPixelSize(R.dimen.thumbnail_overview_item_width)
        // Columns are as many whole item widths as fit across the screen. For example, a 1080 px
        // screen with 300 px items gives 3 columns, and an item wider than the screen still gives
        // 1.
        val spanCount = (resources.displayMetrics.widthPixels / itemWidth).coerceAtLeast(1)
        binding.thumbnailsView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        showThumbnails()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showThumbnails() {
        val provider = thumbnailsProvider
        binding.progressView.visibility = if (provider == null) View.VISIBLE else View.GONE
        if (provider == null) return
        // A new adapter is built on every call, so a later provider replaces the whole grid.
        binding.thumbnailsView.adapter = ThumbnailsOverviewAdapter(
            (0 until pageCount).toList(),
            pageTextColor,
            currentPage,
            imageLoader ?: Pdfium.INSTANCE.imageLoader,
            provider,
            coverWidth,
            coverHeight,
            pageSizes,
            lastPageFeature
        ).apply {
            setActionListener { onPageSelected?.invoke(it) }
        }
        // Positions in the list equal page indexes, so the current index is also its position.
        binding.thumbnailsView.scrollToPosition(currentPage)
    }

    companion object {
        fun newInstance(
            pageCount: Int,
            currentPage: Int,
            pageSizes: List<SizeF>,
            coverWidth: Int,
            coverHeight: Int,
            lastPageFeature: Boolean,
            pageTextColor: Int?,
            thumbnailsProvider: ThumbnailsProvider?,
            onPageSelected: ((pageIndex: Int) -> Unit)?,
            onBackPressed: (() -> Unit)?,
        ) = ThumbnailsOverviewFragment().apply {
            this.pageCount = pageCount
            this.currentPage = currentPage
            this.pageSizes = pageSizes
            this.coverWidth = coverWidth
            this.coverHeight = coverHeight
            this.lastPageFeature = lastPageFeature
            this.pageTextColor = pageTextColor
            // Here the view does not exist yet, so the setter only stores the provider.
            this.thumbnailsProvider = thumbnailsProvider
            this.onPageSelected = onPageSelected
            this.onBackPressed = onBackPressed
        }
    }
}
