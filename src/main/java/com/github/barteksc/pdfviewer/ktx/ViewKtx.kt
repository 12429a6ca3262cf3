package com.github.barteksc.pdfviewer.ktx

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import kotlin.math.min

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Sizes [layoutParams] to the largest box of the page's proportions that fits the max size.
 */
fun calculateAspectRatio(
    layoutParams: ViewGroup.LayoutParams,
    maxWidth: Float,
    maxHeight: Float,
    pageWidth: Float,
    pageHeight: Float
): ViewGroup.LayoutParams {
    val scale = min(maxWidth / pageWidth, maxHeight / pageHeight)
    layoutParams.width = (pageWidth * scale).toInt()
    layoutParams.height = (pageHeight * scale).toInt()
    return layoutParams
}

fun Context.createPickerPopupWindow(contentView: View) =
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

/**
 * Shows the popup horizontally centred on [x] and just above [y], both relative to [anchor].
 */
fun PopupWindow.showCenteredAbove(anchor: View, x: Int, y: Int) {
    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    val anchorLocation = IntArray(2).also { anchor.getLocationInWindow(it) }
    showAtLocation(
        anchor,
        Gravity.NO_GRAVITY,
        anchorLocation[0] + x - contentView.measuredWidth / 2,
        anchorLocation[1] + y - contentView.measuredHeight
    )
}
