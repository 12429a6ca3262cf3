/*
 * Holds element boxes grouped by page number together with the maximum page size they are laid out
 * against; filterMediaElements returns a copy with link elements removed.
 */
package com.github.barteksc.pdfviewer.details

import com.shockwave.pdfium.util.SizeF
import java.io.Serializable

data class Elements(
        val targetPageMaxWidth: Int,
        val targetPageMaxHeight: Int,
        val items: Map<Int, List<Element>>
) : Serializable {

    val targetPageMaxSize: SizeF
        get() = SizeF(targetPageMaxWidth.toFloat(), targetPageMaxHeight.toFloat())

    /**
     * Drops link elements on each page, then drops pages left empty, so a page holding only links
     * loses its key.
     */
    fun filterMediaElements() = copy(
            items = items
                    .mapValues { (_, elements) -> elements.filter { !it.isLinkElement } }
                    .filter { (_, elements) -> elements.isNotEmpty() }
    )
}
