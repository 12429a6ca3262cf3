package com.fenrivex.showcase.dev.views

import android.view.View

/**
 * Each helper replaces the single listener, so the last one set wins.
 */
fun ExtendedTextInputEditText.clearFocusOnKeyboardBackClick() {
    keyboardBackListener = View.OnClickListener { view -> view.clearFocus() }
}
fun ExtendedTextInputEditText.setOnKeyboardBackClick(action: () -> Unit) {
    keyboardBackListener = View.OnClickListener { action() }
}

/**
 * Back is still consumed afterwards; only the callback is dropped.
 */
fun ExtendedTextInputEditText.clearOnKeyboardBackClick() {
    keyboardBackListener = null
}
