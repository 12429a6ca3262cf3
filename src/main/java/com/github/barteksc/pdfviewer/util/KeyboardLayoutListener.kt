/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible display frame on every global layout pass, and reports each change once through
 * a callback posted to the root view. The activity extensions attach a listener to the decor
 * view's tree observer and detach it again, and the listener returned by the add call is the
 * handle to pass for removal. The root view is held weakly, so a pass after that view is collected
 * does nothing.
 */
package com.github.barteksc.pdfviewer.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference

class KeyboardLayoutListener(
    rootView: View,
    private val onKeyboardOpened: (Boolean, Rect) -> Unit

) : ViewTreeObserver.OnGlobalLayoutListener {

    private val rootViewRef = WeakReference(rootView)
    /**
     * Holds the last reported state so each transition fires the callback once, not on every
     * layout pass.
     */
    private var isKeyboardOpened = false

    override fun onGlobalLayout() {
        rootViewRef.get()?.let { processGlobalLayout(it) }
    }

    private fun processGlobalLayout(rootView: View) {
        val inputMethodManager =
            rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        val windowRect = Rect().also { rootView.getWindowVisibleDisplayFrame(it) }
        val windowHeight = windowRect.bottom - windowRect.top
        val heightDifference = rootView.height - windowHeight
        // Example: a root height of 2000 and a visible frame of 1200 give a difference of 800,
        // above the threshold of 500, so the keyboard counts as open; a later difference of 0
        // closes it.
        val heightThreshold = rootView.height / 4

        when {
            // Opening also needs the input method to be accepting text, and a null manager never
            // counts as open.
            !isKeyboardOpened && heightDifference > heightThreshold
                && inputMethodManager?.isAcceptingText == true -> {

                isKeyboardOpened = true

                postKeyboardOpened(rootView, true, windowRect)
            }

            // A difference exactly equal to the threshold matches neither branch, so the state
            // holds.
            isKeyboardOpened && heightDifference < heightThreshold -> {

                isKeyboardOpened = false

                postKeyboardOpened(rootView, false, windowRect)
            }
        }
    }

    /**
     * The callback is posted to run after the current layout pass rather than inside it.
     */
    private fun postKeyboardOpened(
        rootView: View,
        keyboardOpened: Boolean,
        windowRect: Rect
    ) = rootView.post {
        onKeyboardOpened(keyboardOpened, windowRect)
    }
}

fun Activity.addKeyboardLayoutListener(listener: (isKeyboardOpened: Boolean, window: Rect) -> Unit): KeyboardLayoutListener {
    val parentLayout = window.decorView
    val globalLayoutListener = KeyboardLayoutListener(parentLayout, listener)
    parentLayout.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    return globalLayoutListener
}

fun Activity.removeKeyboardLayoutListener(listener: KeyboardLayoutListener) {
    val parentLayout = window.decorView
    parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(listener)
}
