/*
 * Serializable flag plus optional LinkHighlightOptions for the link highlight feature.
 */
package com.github.barteksc.pdfviewer.elements

import java.io.Serializable

data class LinkHighlightConfig @JvmOverloads constructor(
    val enableFeature: Boolean,
    val options: LinkHighlightOptions? = null,
) : Serializable
