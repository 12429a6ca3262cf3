package com.github.barteksc.pdfviewer.common

/**
 * Page indexes count from 0, page numbers shown to the user from 1.
 */
fun Int.indexToNumber(): Int = this + 1

fun Int.numberToIndex(): Int = this - 1
