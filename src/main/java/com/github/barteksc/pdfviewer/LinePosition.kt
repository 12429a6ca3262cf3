/*
 * Two constants, START then END, so START's ordinal 0 precedes END's 1.
 */
package com.github.barteksc.pdfviewer

internal enum class LinePosition {
    START, END
}
