/*
 * Shows search results in a RecyclerView as one flat list that mixes header rows and result rows.
 * Each entry's class picks its view type, and the view type picks the holder and the bind routine.
 * Result rows load a page thumbnail through the image loader, show the page label and the matched
 * text, and pass taps to a listener set with setActionListener. updateItems replaces the whole
 * list and redraws every row.
 */
package com.github.barteksc.pdfviewer.fragment.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.common.numberToIndex
import com.github.barteksc.pdfviewer.imageLoader.ImageLoader
import com.github.barteksc.pdfviewer.ktx.inflate
import com.github.barteksc.pdfviewer.ktx.setText
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider

class PdfSearchAdapter(
    initialItems: List<PdfSearchItem>,
    private val pageLabelColor: Int?,
    private val thumbnailsProvider: ThumbnailsProvider,
    private val imageLoader: ImageLoader,
    private val pageNumberString: String,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The two view-type codes only need to differ; onCreateViewHolder treats any type other
         * than HEADER_TYPE as a result row.
         */
        const val HEADER_TYPE = 1
        const val ITEM_TYPE = 2
    }

    /**
     * This is read when a row is tapped, not when it is bound, so a listener set or cleared after
     * binding still takes effect. Null makes taps do nothing.
     */
    private var onItemClicked: ((PdfSearchDataItem) -> Unit)? = null
    /**
     * The adapter fills its own list, so later changes to the list the caller passed in don't
     * reach the display.
     */
    private val items: MutableList<PdfSearchItem> = ArrayList()

    init {
        items.addAll(initialItems)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so PdfSearchItem must be sealed with exactly these two
        // subclasses for this to compile.
        return when (items[position]) {
            is PdfSearchDataItem -> ITEM_TYPE
            is PdfSearchHeaderItem -> HEADER_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER_TYPE) {
            SearchHeaderHolder(inflateHeaderView(parent))
        } else {
            SearchDataHolder(inflateDataView(parent))
        }
    }

    private fun inflateHeaderView(parent: ViewGroup): View {
        return parent.context.inflate(R.layout.item_pdf_search_header, parent, false)
    }

    private fun inflateDataView(parent: ViewGroup): View {
        return parent.context.inflate(R.layout.item_pdf_search_data, parent, false)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on onCreateViewHolder having built the holder that matches this type.
        when (getItemViewType(position)) {
            HEADER_TYPE -> bindHeaderHolder(holder as SearchHeaderHolder, position)
            ITEM_TYPE -> bindDataItemHolder(holder as SearchDataHolder, position)
        }
    }

    private fun bindHeaderHolder(holder: SearchHeaderHolder, position: Int) {
        val item = items[position] as PdfSearchHeaderItem
        holder.titleView.text = item.title
    }

    private fun bindDataItemHolder(holder: SearchDataHolder, position: Int) {

        val item = items[position] as PdfSearchDataItem

        // Thumbnail lookups use the value numberToIndex derives from the page, while the label
        // below is given the page itself.
        val index = item.page.numberToIndex()

        imageLoader.loadImage(
            source = thumbnailsProvider.getThumbnail(index),
            target = holder.coverView,
            placeHolder = R.color.fenrivexPdfiumBgImagePlaceHolder,
            secretKey = thumbnailsProvider.secretKey,
            shouldBeBlurred = thumbnailsProvider.shouldBeBlurred(index)
        )

        // When this is null, the label keeps the text color from its layout.
        if (pageLabelColor != null) {
            holder.pageNumberView.setTextColor(pageLabelColor)
        }

        holder.pageNumberView.setText(pageNumberString, item.page)

        holder.textView.text = item.text

        // The listener is set again on every bind, so a recycled view reports the item it holds
        // now, not the one it first showed.
        holder.itemView.setOnClickListener {
            onItemClicked?.invoke(item)
        }
    }

    fun setActionListener(onItemClicked: ((PdfSearchDataItem) -> Unit)?) {
        this.onItemClicked = onItemClicked
    }

    fun updateItems(newItems: List<PdfSearchItem>) {
        items.clear()
        items.addAll(newItems)
        // Every row is invalidated at once, with no per-item animations.
        notifyDataSetChanged()
    }

    class SearchHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root of the header layout must itself be a TextView, or this cast throws.
         */
        val titleView: TextView = itemView as TextView
    }

    class SearchDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.coverView)
        val pageNumberView: TextView = itemView.findViewById(R.id.pageNumberView)
        val textView: TextView = itemView.findViewById(R.id.textView)
    }
}
