/*
 * Lists bookmarked page numbers in a RecyclerView, with one row per page holding a button that
 * selects the page and a button that deletes it. The adapter owns a mutable copy of the pages, and
 * updateBookmarks, addBookmark and removeBookmark change that list and send the matching change
 * notification. Row clicks go to the callbacks set through setBookmarkActionListeners, while
 * enableDeleteButtons toggles the delete buttons through a payload-only rebind instead of a full
 * rebind.
 */
package com.github.barteksc.pdfviewer.fragment.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.ktx.setText
import com.google.android.material.button.MaterialButton

/**
 * The given list is copied in the order given; only updateBookmarks and addBookmark sort it
 * ascending.
 */
class BookmarksAdapter(
    bookmarks: List<Int>,
    private val bookmarkedTitleString: String,
) : RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder>() {

    private val bookmarkedPages = mutableListOf<Int>()

    private var onBookmarkSelected: ((Int) -> Unit)? = null

    private var onDeleteBookmarkClicked: ((Int) -> Unit)? = null

    /**
     * Read by both full and payload binds, so rows bound later, including ones scrolled into view
     * after enableDeleteButtons, still get the current state.
     */
    private var isDeleteEnabled = true

    init {
        bookmarkedPages.addAll(bookmarks)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BookmarkViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_bookmark,
                parent,
                false
            )

        return BookmarkViewHolder(view, bookmarkedTitleString)
    }

    override fun onBindViewHolder(
        holder: BookmarkViewHolder,
        position: Int
    ) {
        // The current listener values are captured at bind time, so listeners set after a row is
        // bound reach that row only when it is bound again.
        holder.bind(
            bookmarkedPages[position],
            onBookmarkSelected,
            onDeleteBookmarkClicked,
        )
        holder.enableDeleteButton(isDeleteEnabled)
    }

    override fun onBindViewHolder(
        holder: BookmarkViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Partial bind: only the delete button's enabled state changes, to the last state set, as
        // merged payloads may hold both. An empty payload list falls back to the full bind.
        if (payloads.isNotEmpty()) {
            when {
                payloads.contains(Payload.ENABLE_DELETE_BUTTON) -> {
                    holder.enableDeleteButton(isDeleteEnabled)
                }
                payloads.contains(Payload.DISABLE_DELETE_BUTTON) -> {
                    holder.enableDeleteButton(isDeleteEnabled)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount() = bookmarkedPages.size

    fun setBookmarkActionListeners(
        onBookmarkSelected: ((Int) -> Unit)?,
        onDeleteBookmarkClicked: ((Int) -> Unit)?,
    ) {
        this.onBookmarkSelected = onBookmarkSelected
        this.onDeleteBookmarkClicked = onDeleteBookmarkClicked
    }

    fun updateBookmarks(bookmarks: List<Int>) {
        bookmarkedPages.apply {
            clear()
            addAll(bookmarks)
            sort()
        }
        // Refreshes the whole list, since the new list may differ at any position.
        notifyDataSetChanged()
    }

    fun enableDeleteButtons(enable: Boolean) {
        isDeleteEnabled = enable
        // The payload makes RecyclerView call the three-argument onBindViewHolder with a non-empty
        // list, which updates only the delete button.
        notifyItemRangeChanged(
            0,
            bookmarkedPages.size,
            toDeleteButtonPayload(isDeleteEnabled)
        )
    }

    fun addBookmark(bookmarkedPage: Int) {
        bookmarkedPages.add(bookmarkedPage)
        bookmarkedPages.sort()

        // indexOf finds the first match, so with a duplicate page the insert is reported at the
        // earlier copy's position; for [3, 7], adding 5 sorts to [3, 5, 7] and reports position 1.
        val pos = bookmarkedPages.indexOf(bookmarkedPage)
        if (pos in 0 until bookmarkedPages.size) {
            notifyItemInserted(pos)
        }
    }

    fun removeBookmark(bookmarkedPage: Int) {
        if (bookmarkedPages.isEmpty()) return

        // A page not in the list gives -1 and nothing changes; with duplicates only the first copy
        // is removed, which matches pos.
        val pos = bookmarkedPages.indexOf(bookmarkedPage)

        if (pos in 0 until bookmarkedPages.size) {
            bookmarkedPages.remove(bookmarkedPage)
            notifyItemRemoved(pos)
        }
    }

    private fun toDeleteButtonPayload(isDeleteEnabled: Boolean) =
        if (isDeleteEnabled) Payload.ENABLE_DELETE_BUTTON else Payload.DISABLE_DELETE_BUTTON

    class BookmarkViewHolder(
        itemView: View,
        private val bookmarkedTitleString: String,
    ) : RecyclerView.ViewHolder(itemView) {

        private val bookmarkView: MaterialButton = itemView.findViewById(R.id.bookmarkView)

        private val deleteActionView: AppCompatImageButton = itemView.findViewById(R.id.deleteBookmarkButton)

        fun bind(
            bookmarkedPage: Int,
            onBookmarkSelected: ((Int) -> Unit)?,
            onDeleteClicked: ((Int) -> Unit)?,
        ) {
            bookmarkView.setText(
                bookmarkedTitleString,
                bookmarkedPage
            )

            // Each bind replaces both click listeners, so a recycled row reports the page it
            // currently shows.
            bookmarkView.setOnClickListener {
                onBookmarkSelected?.invoke(bookmarkedPage)
            }

            deleteActionView.setOnClickListener {
                onDeleteClicked?.invoke(bookmarkedPage)
            }
        }

        fun enableDeleteButton(enable: Boolean) {
            deleteActionView.isEnabled = enable
        }
    }

    companion object {
        private enum class Payload {
            ENABLE_DELETE_BUTTON,
            DISABLE_DELETE_BUTTON
        }
    }
}
