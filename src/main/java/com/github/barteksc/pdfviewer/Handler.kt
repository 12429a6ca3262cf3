/*
 * A two-valued marker, START or END, with no data or behaviour.
 */
package com.github.barteksc.pdfviewer

internal enum class Handler {
    START, END
}
