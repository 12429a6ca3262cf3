/*
 * Thin wrappers that call the Int page index and number extensions.
 */
package com.github.barteksc.pdfviewer.common

fun indexToNumber(index: Int): Int = index.indexToNumber()

fun numberToIndex(number: Int): Int = number.numberToIndex()
