/*
 * Extensions that restyle a menu item, either all at once (enabled flag, icon, tint, title color)
 * or only the title color.
 */
package com.github.barteksc.pdfviewer.common

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

fun MenuItem.updateMenuItemState(
    enable: Boolean = true,
    @DrawableRes iconRes: Int,
    @ColorInt iconColor: Int,
    @ColorInt titleColor: Int
) {
    isEnabled = enable
    setIcon(iconRes)
    // The safe call skips tinting when the item ends up with no icon drawable.
    icon?.setTint(iconColor)
    setTitleColor(titleColor)
}

fun MenuItem.setTitleColor(@ColorInt color: Int) {
    // Going through toString drops any spans the title had, so the result carries only this one
    // color span over the whole text.
    val spannable = SpannableString(title.toString())
    spannable.setSpan(
        ForegroundColorSpan(color),
        0,
        spannable.length,
        0
    )

    title = spannable
}
