@file:JvmName("KeyboardLayoutListenerKt")

package com.github.barteksc.pdfviewer.util

import android.app.Activity
import android.graphics.Rect

/**
 * Keep the returned instance: removeKeyboardLayoutListener needs this same object.
 */
fun Activity.addKeyboardLayoutListener(listener: (isKeyboardOpened: Boolean, window: Rect) -> Unit): KeyboardLayoutListener {
    // The decor view spans the whole window, so its height minus the visible frame shows the
    // keyboard's height.
    val parentLayout = window.decorView
    val globalLayoutListener = KeyboardLayoutListener(parentLayout, listener)
    parentLayout.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    return globalLayoutListener
}

fun Activity.removeKeyboardLayoutListener(listener: KeyboardLayoutListener) {
    val parentLayout = window.decorView
    parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(listener)
}
