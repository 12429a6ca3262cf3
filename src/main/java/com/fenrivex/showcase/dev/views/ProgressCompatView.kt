package com.fenrivex.showcase.dev.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.ContentLoadingProgressBar

class ProgressCompatView : ContentLoadingProgressBar {

    constructor(context: Context) : super(context)
    /**
     * Only this constructor receives attributes, so only instances inflated from XML reach
     * applyColorForPreLollipopDevices.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyColorForPreLollipopDevices(attrs)
    }

    private fun applyColorForPreLollipopDevices(attrs: AttributeSet) {
    }
}
