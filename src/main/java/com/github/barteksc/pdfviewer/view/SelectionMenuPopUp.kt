/*
 * Wraps a selection menu view in a popup window anchored to the PDF view, and wires the optional
 * copy, share, select-all and web-search click handlers at construction. Showing the popup first
 * dismisses it, then shows it again. The menu labels are set only when updateStrings runs, from
 * the PDF view's current strings.
 */
package com.github.barteksc.pdfviewer.view

import android.view.View
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.ktx.createPickerPopupWindow
import com.github.barteksc.pdfviewer.ktx.showCenteredAbove
import com.fenrivex.presentation.pdfplayer.views.SelectionMenuView

class SelectionMenuPopUp(
    private val pdfView: PDFView,
    copyClickListener: View.OnClickListener? = null,
    shareClickListener: View.OnClickListener? = null,
    selectAllClickListener: View.OnClickListener? = null,
    webSearchClickListener: View.OnClickListener? = null
) {

    private val selectionMenuView = SelectionMenuView(pdfView.context)
    private val selectionMenuPopupWindow = pdfView.context.createPickerPopupWindow(selectionMenuView)

    init {
        selectionMenuPopupWindow.apply {
            // Outside touches do not dismiss the popup and it takes no focus, so closing it is
            // left to dismiss().
            isOutsideTouchable = false
            isFocusable = false
        }
        selectionMenuView.apply {
            setOnCopyClickListener(copyClickListener)
            setOnShareClickListener(shareClickListener)
            setOnSelectAllClickListener(selectAllClickListener)
            setOnWebSearchClickListener(webSearchClickListener)
        }
    }

    fun showCenteredAbove(x: Int = 0, y: Int = 0) {
        // Dismissing first lets a repeated call move a popup that is already visible instead of
        // showing it twice.
        selectionMenuPopupWindow.dismiss()
        selectionMenuPopupWindow.showCenteredAbove(pdfView, x, y)
    }

    fun dismiss() {
        selectionMenuPopupWindow.dismiss()
    }

    fun updateStrings() {
        selectionMenuView.setStrings(
            pdfView.pdfViewStrings.selMenuCopy,
            pdfView.pdfViewStrings.selMenuShare,
            pdfView.pdfViewStrings.selMenuSelAll,
            pdfView.pdfViewStrings.selMenuWebSearch,
        )
    }
}
