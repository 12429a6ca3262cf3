package com.fenrivex.showcase.dev.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.google.android.material.textfield.TextInputEditText

class ExtendedTextInputEditText : TextInputEditText {

    var keyboardBackListener: View.OnClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Back is consumed here for any key action, even with no listener set, so the default pre-IME
     * handling never sees it. The listener runs once per press, on its key-up.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) keyboardBackListener?.onClick(this)
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}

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
