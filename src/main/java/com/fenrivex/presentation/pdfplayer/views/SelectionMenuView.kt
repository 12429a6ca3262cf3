/*
 * Builds a row of four text buttons from an inflated layout and forwards click listeners and
 * labels to them. The buttons are looked up once in the constructor, so every setter below works
 * on those cached views. Labels stay as the layout sets them until setStrings is called.
 */
package com.fenrivex.presentation.pdfplayer.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.github.barteksc.pdfviewer.R

/**
 * The text selection menu: Copy, Share, Select all and Web search buttons in a row.
 */
class SelectionMenuView(context: Context) : FrameLayout(context) {

    private val copyView: TextView
    private val shareView: TextView
    private val selectAllView: TextView
    private val webSearchView: TextView

    init {
        // The last argument true attaches the layout's children straight under this FrameLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.merge_pdf_selection_menu, this, true)
        copyView = findViewById(R.id.copyView)
        shareView = findViewById(R.id.shareView)
        selectAllView = findViewById(R.id.selectAllView)
        webSearchView = findViewById(R.id.webSearchView)
    }

    /**
     * Null clears the listener.
     */
    fun setOnCopyClickListener(listener: View.OnClickListener?) = copyView.setOnClickListener(listener)

    fun setOnShareClickListener(listener: View.OnClickListener?) = shareView.setOnClickListener(listener)

    fun setOnSelectAllClickListener(listener: View.OnClickListener?) = selectAllView.setOnClickListener(listener)

    fun setOnWebSearchClickListener(listener: View.OnClickListener?) = webSearchView.setOnClickListener(listener)

    fun setStrings(copy: String, share: String, selectAll: String, webSearch: String) {
        copyView.text = copy
        shareView.text = share
        selectAllView.text = selectAll
        webSearchView.text = webSearch
    }
}
