/*
 * Unit tests of the rules that turn a link element's URL into a page action, a page number or a
 * plain link. Each test builds an Elements_pojo from a JSONObject of type link with a fixed unit
 * box and the given URL. action puts the name after a fixed publisher prefix. The elements are
 * passed straight to Global_function and AnnotationUtils, and the results are compared with
 * expected values.
 */
package com.fenrivex.showcase.dev.pdfium

import com.fenrivex.showcase.dev.global.Global_function
import com.fenrivex.showcase.dev.pdfium.annotations.AnnotationUtils
import com.fenrivex.showcase.dev.pojo.Elements_pojo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that turn an element's URL into a page jump or a link (AnnotationUtils, Global_function). */
@RunWith(RobolectricTestRunner::class)
class HotspotActionsTest {

    /**
     * The coordinates are given as strings: x 0, y 0, width 1 and height 1.
     */
    private fun link(url: String) = Elements_pojo(JSONObject().put("type", "link").put("x", "0").put("y", "0").put("w", "1").put("h", "1").put("url", url))

    private fun action(name: String) = link("http://publisher.example/action/$name")

    @Test
    fun onlyLinksWithThePublishersActionPrefixArePageButtons() {
        assertEquals("button-page", Global_function.getElementTypeForLink(action("pagenext")))
        // The same /action/pagenext path under a different host stays a URL button, so the prefix
        // being tested includes the host.
        assertEquals("button-url", Global_function.getElementTypeForLink(link("https://example.com/action/pagenext")))
    }

    @Test
    fun pageActionsLeadToPagesWithinTheDocument() {
        val pages = listOf("pagefirst", "pagelast", "pageprevious", "pagenext", "page?page=7")
        // Starting at page 2 of 3: first gives 1, last gives 3, previous gives 1, next gives 3,
        // and page?page=7 gives 7, even though the document has only 3 pages.
        assertEquals(listOf(1, 3, 1, 3, 7), pages.map { Global_function.getDestinationPage(2, 3, action(it)) })
        // Next on the last page stays at 3, previous on page 1 stays at 1, and an unknown action
        // name gives null.
        assertEquals(3, Global_function.getDestinationPage(3, 3, action("pagenext")))
        assertEquals(1, Global_function.getDestinationPage(1, 3, action("pageprevious")))
        assertNull(Global_function.getDestinationPage(1, 3, action("zoom")))
    }

    @Test
    fun theFirstActionNameInTheCheckingOrderWins() {
        // The URL names both pagelast and pagefirst, and the first-page action is expected.
        assertEquals(AnnotationUtils.ACTION_GO_TO_PAGE_FIRST, AnnotationUtils.getActionFromHotspot(action("pagelast?back=pagefirst")))
        assertEquals(12, AnnotationUtils.getPageNumberFromElement(action("page?page=12")))
        // A page action without a page query gives 0.
        assertEquals(0, AnnotationUtils.getPageNumberFromElement(action("pagenext")))
    }

    @Test(expected = NumberFormatException::class)
    fun aPageActionWithoutANumberFails() {
        // "two" is not a number, so parsing the page query throws NumberFormatException.
        AnnotationUtils.getPageNumberFromElement(action("page?page=two"))
    }
}
