/*
 * Binds page thumbnails, where each item is a zero-based page index. The row's image view is
 * resized from that page's size, its image is loaded through imageLoader, and it is labelled with
 * a one-based page number. The label background is tinted so the row whose index equals
 * currentPage shows pageTextColor and the other rows show a semi-transparent black, chosen by the
 * TextView's selected state. Clicks report the page index to the listener given to
 * setActionListener, and updateItems replaces the whole list.
 */
package com.github.barteksc.pdfviewer.fragment.overview

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.ktx.calculateAspectRatio
import com.github.barteksc.pdfviewer.ktx.getColorCompat
import com.github.barteksc.pdfviewer.ktx.toPx
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider
import com.shockwave.pdfium.util.SizeF

internal class ThumbnailsOverviewAdapter(
    items: List<Int>,
    private val pageTextColor: Int?,
    private val currentPage: Int,
    private val imageLoader: com.github.barteksc.pdfviewer.imageLoader.ImageLoader,
    private val thumbnailsProvider: ThumbnailsProvider,
    private val coverWidth: Int,
    private val coverHeight: Int,
    private val pageSizes: List<SizeF>,
    private val lastPageFeature: Boolean
) : RecyclerView.Adapter<ThumbnailsOverviewAdapter.ThumbnailViewHolder>() {

    /**
     * This is a copy, so only updateItems changes what the adapter shows.
     */
    private val items: MutableList<Int> = ArrayList(items)
    /**
     * Stays null until setActionListener is called, and clicks before that do nothing.
     */
    private var onItemClicked: ((Int) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_thumbnail_overview, parent, false)
        return ThumbnailViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val pageIndex = items[position]

        adjustPageHolderSize(holder.thumbnailView, pageIndex)

        showThumbnail(pageIndex, holder.thumbnailView)

        initPageTextColor(holder)

        holder.pageView.text = pageIndex.toPageNumber().toString()
        // This drives the state_selected entry of the tint list built in initPageTextColor.
        holder.pageView.isSelected = pageIndex == currentPage

        holder.itemView.setOnClickListener {
            onItemClicked?.invoke(pageIndex)
        }
    }

    private fun initPageTextColor(holder: ThumbnailViewHolder) {
        // Without a pageTextColor, the label background's tint is left unchanged.
        if (pageTextColor != null) {
            val colorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(
                    pageTextColor,
                    holder.itemView.context.getColorCompat(R.color.blackSemiTransparent),
                )
            )
            // For example, on the current page state_selected matches first and gives
            // pageTextColor, while any other page falls through to the empty state set and gets
            // blackSemiTransparent.
            holder.pageView.background.setTintList(colorStateList)
        }
    }

    private fun showThumbnail(item: Int, thumbnailView: ImageView) {
        // pageSizes holds every page of the document, so its last index is the last page, which
        // shows the fixed drawable instead of a rendered thumbnail.
        if (lastPageFeature && item == pageSizes.lastIndex) {
            imageLoader.loadImage(R.drawable.ic_fenrivex,
                thumbnailView,
                R.color.fenrivexPdfiumBgImagePlaceHolder
            )
        } else {
            // Every other page is loaded from thumbnailsProvider, which also supplies the key and
            // decides whether this page is blurred.
            imageLoader.loadImage(
                thumbnailsProvider.getThumbnail(item),
                thumbnailView,
                R.color.fenrivexPdfiumBgImagePlaceHolder,
                thumbnailsProvider.getSecretKey(),
                thumbnailsProvider.shouldBeBlurred(item)
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateItems(newItems: List<Int>) {
        this.items.clear()
        this.items.addAll(newItems)

        // Every row is rebound, because the change is not described item by item.
        notifyDataSetChanged()
    }

    fun setActionListener(onItemClicked: (Int) -> Unit) {
        this.onItemClicked = onItemClicked
    }

    internal class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnailView)
        val pageView: TextView = itemView.findViewById(R.id.pageView)

    }

    /**
     * Reads the thumbnail_width and thumbnail_height dimensions as the bounding box, passes them
     * with the page size to calculateAspectRatio, and installs the layout params it returns.
     */
    private fun adjustPageHolderSize(thumbnailView: View, pageIndex: Int) {
        val maxThumbnailWidth =
            thumbnailView.resources.getDimensionPixelSize(R.dimen.thumbnail_width).toFloat()
        val maxThumbnailHeight =
            thumbnailView.resources.getDimensionPixelSize(R.dimen.thumbnail_height).toFloat()
        val pageSize = getPageSize(pageIndex)
        thumbnailView.layoutParams = calculateAspectRatio(
            thumbnailView.layoutParams, maxThumbnailWidth, maxThumbnailHeight, pageSize.width, pageSize.height
        )
    }

    /**
     * An index outside pageSizes, such as -1 or pageSizes.size, falls back to coverWidth by
     * coverHeight converted with toPx. This way such items still get a size instead of an index
     * exception.
     */
    private fun getPageSize(pageIndex: Int): SizeF =
        if (pageIndex in pageSizes.indices) {
            pageSizes[pageIndex]
        } else {
            SizeF(coverWidth.toPx(), coverHeight.toPx())
        }

    /**
     * For example, page index 0 is labelled 1.
     */
    private fun Int.toPageNumber(): Int = this + 1
}
