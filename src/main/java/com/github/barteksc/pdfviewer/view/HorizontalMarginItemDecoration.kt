/*
 * Gives every RecyclerView item the same pixel inset on its left and right.
 */
package com.github.barteksc.pdfviewer.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the given margin left and right of every item.
 */
class HorizontalMarginItemDecoration(context: Context, @DimenRes marginRes: Int) : RecyclerView.ItemDecoration() {

    private val margin = context.resources.getDimensionPixelSize(marginRes)

    /**
     * Each neighbour adds its own inset, so with 8 px, items sit 16 px apart yet only 8 px from
     * the list's ends.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = margin
        outRect.right = margin
    }
}
