/*
 * Holds a document's DocumentDetails, searchText strings, Elements and thumbnailsDir together as
 * one data class value.
 */
package com.github.barteksc.pdfviewer

import com.github.barteksc.pdfviewer.details.Elements
import java.io.File

data class MetaData (
    val documentDetails: DocumentDetails,
    val searchText: List<String>,
    val elements: Elements,
    val thumbnailsDir: File,
   )
