/*
 * Checks how SearchResultsProvider finds a term in per-page texts and builds each result's
 * snippet. Each result carries a one-based page, the hit's ordinal on that page and a spanned
 * text. The helper highlighted() asserts exactly one yellow BackgroundColorSpan and returns the
 * text under it. Together the cases pin matching (literal, case-insensitive), where a snippet
 * starts and ends, and that the span stays on the match when surrogate pairs come before it.
 */
package com.github.barteksc.pdfviewer.search

import android.graphics.Color
import android.text.style.BackgroundColorSpan
import com.github.barteksc.pdfviewer.fragment.search.PdfSearchDataItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchResultsProviderTest {

    private fun PdfSearchDataItem.highlighted(): String {
        // single() fails if a snippet has no highlight or more than one.
        val span = text.getSpans(0, text.length, BackgroundColorSpan::class.java).single()
        assertEquals(Color.YELLOW, span.backgroundColor)
        return text.substring(text.getSpanStart(span), text.getSpanEnd(span))
    }

    @Test
    fun findsTheTermLiterallyIgnoringCaseOnEveryPage() {
        val provider = SearchResultsProvider(
            listOf("Hello world. The quick fox jumps over the quick dog", "no match here", "Costs a+b. QUICK")
        )

        val results = provider.search("Quick")

        // Two hits on page 1 get indexes 0 and 1. Page 2 has none, and page 3's "QUICK" matches
        // regardless of case.
        assertEquals(listOf(1 to 0, 1 to 1, 3 to 0), results.map { it.page to it.index })
        // the snippet starts after the sentence before the match and runs to the page end
        assertEquals("The quick fox jumps over the quick dog", results[0].text.toString())
        assertEquals(listOf("quick", "quick", "QUICK"), results.map { it.highlighted() })
        // "+" is matched literally, so "A+B" finds "a+b" on page 3.
        assertEquals(listOf(3), provider.search("A+B").map { it.page })
    }

    @Test
    fun longPagesAreCutAroundTheMatch() {
        // 100 characters of "abcd " come first, so "target" sits at 100 to 106, followed by 300
        // characters, for 406 in all.
        val page = "abcd ".repeat(20) + "target" + " x".repeat(150)

        val item = SearchResultsProvider(listOf(page)).search("target").single()

        val snippet = item.text.toString()
        // at most 40 code points before the match, starting at a whole word
        assertEquals(page.substring(65, 100), snippet.substringBefore("target"))
        // 200 characters after the match's last one, then the ellipsis
        assertEquals(page.substring(100, 306) + "…", snippet.substring(35))
        assertEquals("target", item.highlighted())
    }

    @Test
    fun aMatchNearThePageStartKeepsTheFirstWord() {
        // The match is at index 7, so the snippet keeps "Page 2 " in full.
        val item = SearchResultsProvider(listOf("Page 2 of the test")).search("of the").single()

        assertEquals("Page 2 of the test", item.text.toString())
        assertEquals("of the", item.highlighted())
    }

    @Test
    fun charactersOutsideTheBasicPlaneBeforeTheMatchKeepTheHighlightOnIt() {
        // Each surrogate pair is two UTF-16 chars but one code point, so the span must be placed
        // by char offsets to land on "world".
        val item = SearchResultsProvider(listOf("\uD83D\uDE00\uD83D\uDE00 Hello world")).search("world").single()

        assertEquals("\uD83D\uDE00\uD83D\uDE00 Hello world", item.text.toString())
        assertEquals("world", item.highlighted())
    }
}
