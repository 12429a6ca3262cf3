/*
 * Holds five packed ARGB color ints for the viewer's menu, document background and progress
 * indicator. It is Serializable, so it can be passed as a whole.
 */
package com.github.barteksc.pdfviewer.fragment

import androidx.annotation.ColorInt
import java.io.Serializable

@Suppress("Unused")
public data class StyleConfig(
    @ColorInt public val menuIconColor: Int,
    @ColorInt public val menuTextColor: Int,
    @ColorInt public val menuBackgroundColor: Int,
    @ColorInt public val documentBackgroundColor: Int,
    @ColorInt public val progressColor: Int,
) : Serializable
