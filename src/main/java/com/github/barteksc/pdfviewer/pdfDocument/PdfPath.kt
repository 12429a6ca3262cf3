package com.github.barteksc.pdfviewer.pdfDocument

/**
 * Where a document is read from.
 */
abstract class PdfPath
