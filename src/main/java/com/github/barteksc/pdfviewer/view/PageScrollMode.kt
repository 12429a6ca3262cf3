/*
 * Two constants naming how page navigation behaves: swipe or scroll.
 */
package com.github.barteksc.pdfviewer.view

enum class PageScrollMode {
    SWIPE,
    SCROLL,
}
