/*
 * Turns link elements from an Elements set into link annotations on the PdfFile. The constructor
 * filters each page's items down to link elements once, keeping the page keys. processElementLinks
 * adds links for every page. processElementLinksOnPage removes one page's links and then adds them
 * again. Each run goes on a Default-dispatcher scope through a launch helper that receives the
 * shared Mutex. A failure inside a run is logged as a warning rather than thrown. cancel cancels
 * that scope.
 */
package com.github.barteksc.pdfviewer.elements

import android.util.Log

import com.github.barteksc.pdfviewer.PdfFile
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.common.numberToIndex
import com.github.barteksc.pdfviewer.details.Element
import com.github.barteksc.pdfviewer.details.Elements
import com.github.barteksc.pdfviewer.ktx.launch
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.util.SizeF

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex

internal class ElementsLinkProvider(
    private val pdfFile: PdfFile,
    elements: Elements,
) {

    private val scope = CoroutineScope(Dispatchers.Default)
    private val mutex = Mutex()

    /**
     * Non-link elements are dropped but every page key remains, so a page with no links maps to an
     * empty list and gets an empty link list added.
     */
    private val linkElements = with(elements) {
        copy(
            items = items.mapValues { entry ->
                entry.value.mapNotNull { element -> element.takeIf { it.isLinkElement } }
            }
        )
    }

    fun processElementLinks(): Job =
        scope.launch(mutex) {
            try {
                val targetPageMaxSize = linkElements.targetPageMaxSize
                // Map keys are page numbers, so each is converted to an index before the links are
                // added.
                linkElements.items.forEach { (pageNumber, elements) ->
                    addLinkElementsToPage(pdfFile, pageNumber.numberToIndex(), targetPageMaxSize, elements)
                }
            } catch (ex: Exception) {
                // The first failing page ends the loop; pages handled before it keep the links
                // already added.
                Log.w(TAG, "Processing of annotations is failed: $ex")
            }
        }

    fun processElementLinksOnPage(pageIndex: Int) {
        scope.launch(mutex) {
            try {
                val targetPageMaxSize = linkElements.targetPageMaxSize
                // Existing links are removed first so that running again does not stack
                // duplicates; a page with no entry ends up with no links.
                removeElementLinkForPage(pageIndex)
                // Items are keyed by page number, so the index is converted back before the
                // lookup.
                linkElements.items[pageIndex.indexToNumber()]?.let {
                    addLinkElementsToPage(pdfFile, pageIndex, targetPageMaxSize, it)
                }
            } catch (ex: Exception) {
                Log.w(TAG, "Processing of annotations for page ${pageIndex.indexToNumber()} is failed: $ex")
            }
        }
    }

    /**
     * The rect is computed from targetPageMaxSize and the page's real size, then mapped to screen
     * coordinates; a destination page number becomes an index, or stays null when absent.
     */
    private fun mapToPdfDocumentLink(element: Element, targetPageMaxSize: SizeF): PdfDocument.Link {
        val pageIndex = element.page.numberToIndex()
        val pageSize = pdfFile.getPageSize(pageIndex)
        val rect = element.calculateAnnotationRect(targetPageMaxSize, pageSize)
        return PdfDocument.Link(
            pdfFile.mapRectToScreen(pageIndex, rect),
            element.destinationPage?.let { it.numberToIndex() },
            element.destinationUrl,
        )
    }

    private fun addLinkElementsToPage(pdfFile: PdfFile, pageIndex: Int, targetPageMaxSize: SizeF, elements: List<Element>) {
        val links = elements.map { element -> mapToPdfDocumentLink(element, targetPageMaxSize) }
        pdfFile.addLinkAnnotations(pageIndex, links)
    }

    private fun removeElementLinkForPage(pageIndex: Int) {
        pdfFile.removeLinkAnnotations(pageIndex)
    }

    fun cancel() {
        // Cancels every coroutine the scope has running.
        scope.cancel()
    }

    companion object {
        private const val TAG = "ElementsLinkProvider"
    }
}
