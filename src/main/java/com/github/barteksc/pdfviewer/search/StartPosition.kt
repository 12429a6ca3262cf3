/*
 * Start of a search snippet and the match's code-point offset from that start.
 */
package com.github.barteksc.pdfviewer.search

internal data class StartPosition(val startIndex: Int, val wordStartOffset: Int)
