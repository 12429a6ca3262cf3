/*
 * Four display strings for the search view: title, hint, results and no-results text.
 */
package com.github.barteksc.pdfviewer.view

data class PdfSearchViewStrings(
    val title: String,
    val hint: String,
    val results: String,
    val noResults: String,
)
