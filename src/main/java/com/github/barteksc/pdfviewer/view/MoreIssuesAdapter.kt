/*
 * Binds each issue's name and cover into a pager row and reports taps through the one listener set
 * by setActionListener. updateItems replaces the whole list and redraws every row.
 */
package com.github.barteksc.pdfviewer.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.databinding.ItemMoreIssuesBinding

/**
 * Other issues (cover and name) for the last page's looping pager: position 0 repeats the last
 * item and position size + 1 the first, so the pager can wrap in both directions.
 */
class MoreIssuesAdapter(
    items: List<MoreIssuesItemViewData>,
) : RecyclerView.Adapter<MoreIssuesAdapter.ViewHolder>() {

    private val items = items.toMutableList()
    private var onItemClicked: ((itemId: String, groupName: String) -> Unit)? = null

    fun setActionListener(listener: (itemId: String, groupName: String) -> Unit) {
        onItemClicked = listener
    }

    fun updateItems(items: List<MoreIssuesItemViewData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * An empty list gives no rows at all, so onBindViewHolder never reaches the modulo below with
     * a size of zero. Three items give five rows.
     */
    override fun getItemCount() = if (items.isEmpty()) 0 else items.size + 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemMoreIssuesBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Shifts the position back by one and wraps it. With three items, position 0 maps to index
        // 2, positions 1 to 3 map to indexes 0 to 2, and position 4 maps to index 0.
        val item = items[(position - 1 + items.size) % items.size]
        holder.binding.nameView.text = item.publicationName
        Pdfium.INSTANCE.imageLoader.loadImage(item.coverUrl, holder.binding.coverView, R.color.fenrivexPdfiumBgImagePlaceHolder)
        // The lambda captures the item bound just now, so a recycled holder that is bound again
        // reports its new item.
        holder.binding.containerView.setOnClickListener { onItemClicked?.invoke(item.id, item.groupName) }
    }

    class ViewHolder(val binding: ItemMoreIssuesBinding) : RecyclerView.ViewHolder(binding.root)
}
