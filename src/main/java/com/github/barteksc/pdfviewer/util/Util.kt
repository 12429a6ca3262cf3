package com.github.barteksc.pdfviewer.util

import android.content.Context

object Util {
    @JvmStatic
    fun getDP(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()
}
