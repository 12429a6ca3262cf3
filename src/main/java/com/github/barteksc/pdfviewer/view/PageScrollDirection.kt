/*
 * Two constants naming the axis along which pages are laid out.
 */
package com.github.barteksc.pdfviewer.view

enum class PageScrollDirection {
    HORIZONTAL,
    VERTICAL,
}
