/*
 * Holds a link highlight color and an animation duration that defaults to the animator's constant.
 */
package com.github.barteksc.pdfviewer.elements

import java.io.Serializable

data class LinkHighlightOptions @JvmOverloads constructor(
    val color: Int,
    val animationDuration: Long = LinkHighlightAnimator.DEFAULT_ANIMATION_DURATION,
) : Serializable
