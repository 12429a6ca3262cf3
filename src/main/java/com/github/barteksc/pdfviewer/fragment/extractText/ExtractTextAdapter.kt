/*
 * Shows the extracted text of each page as one row per entry in a private copy of the given list.
 * A null entry means the page has no text, and the row shows the supplied fallback message
 * instead.
 */
package com.github.barteksc.pdfviewer.fragment.extractText

import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.R

internal class ExtractTextAdapter(items: List<String?>, private val noTextFoundString: String) :
    RecyclerView.Adapter<ExtractTextAdapter.ExtractTextViewHolder>() {

    /**
     * This is a copy, so later changes to the caller's list do not reach the adapter.
     */
    private val items: MutableList<String?> = ArrayList(items)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtractTextViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_extract_text, parent, false)
        return ExtractTextViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExtractTextViewHolder, position: Int) {
        val pageText = items[position]
        // A null entry stands for a page with no extracted text, so the caller's message replaces
        // it.
        if (pageText == null) {
            holder.pageTextView.text = noTextFoundString
        } else {
            holder.pageTextView.text = pageText
        }
        // This lets long page text scroll inside its own TextView instead of being cut off.
        holder.pageTextView.setMovementMethod(ScrollingMovementMethod())
    }

    internal class ExtractTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pageTextView: TextView = itemView.findViewById(R.id.pageTextView)
    }
}
