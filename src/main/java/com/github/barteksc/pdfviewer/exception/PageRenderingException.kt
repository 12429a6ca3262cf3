/*
 * An exception for a failed page render, carrying that page.
 */
package com.github.barteksc.pdfviewer.exception

class PageRenderingException(val page: Int, cause: Throwable?) : Exception(cause)
