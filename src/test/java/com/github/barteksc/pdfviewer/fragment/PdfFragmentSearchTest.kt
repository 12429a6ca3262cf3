/*
 * Checks the search flow: the prompt messages, the result list in the child screen, the search
 * bar's counter and the previous/next buttons, and yellow highlight pixels on the PDF. Typing sets
 * the app bar's input and idles so the fragment can react. Highlights appear only after a result
 * is opened or when an initial search term is given. The search bar and the result list each have
 * a view with id messageView, so bar() scopes lookups to the app bar, and listMessage() reads the
 * child's view.
 */
package com.github.barteksc.pdfviewer.fragment

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PdfFragmentSearchTest : PdfFragmentHost() {

    /** Pixels of the highlight's translucent yellow over the white page. */
    private fun highlighted() = pixels(pdfView).count { Color.red(it) > 240 && Color.green(it) > 230 && Color.blue(it) in 120..200 }

    private fun <T : View> bar(id: Int): T = view<View>(R.id.pdfAppBar).findViewById(id)

    private fun type(term: String) {
        bar<EditText>(R.id.inputView).setText(term)
        idle()
    }

    /**
     * Returns null while the message view is hidden, for example once results are listed.
     */
    private fun listMessage() = childView<TextView>(R.id.messageView).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun searchShowsItsMessagesAndResultsAndStepsThroughTheHighlightedHits() {
        open(store(pdfBytes())) { copy(searchFeature = true) }
        view<View>(R.id.searchItemView).performClick()
        idle()
        assertEquals("Enter a search term", listMessage())
        type("p")
        assertEquals("Enter at least two characters", listMessage())
        assertEquals(View.GONE, bar<View>(R.id.resultsContainer).visibility)

        // Upper-case input still matches the lower-case page text, giving one hit on each of the
        // three pages.
        type("OF THE")
        assertNull(listMessage())
        val list = childView<RecyclerView>(R.id.searchRecyclerView)
        // Row 0 is the count header, and rows 1 to 3 are the pages.
        assertEquals("3 results", (list.row(0) as TextView).text.toString())
        assertEquals(listOf("Page 1", "Page 2", "Page 3"), (1..3).map { list.row(it).findViewById<TextView>(R.id.pageNumberView).text.toString() })
        assertEquals("Page 2 of the test", list.row(2).findViewById<TextView>(R.id.textView).text.toString().trim())
        assertEquals("3 results", bar<TextView>(R.id.messageView).text.toString())
        // Listing results draws no highlight on the PDF.
        assertEquals(0, highlighted())

        // Row 2 is the page 2 result. Tapping it hides the child screen and jumps to index 1 with
        // the hit highlighted.
        list.row(2).performClick()
        idle()
        assertEquals(View.GONE, view<View>(R.id.childContainer).visibility)
        assertEquals(1, pdfView.currentPage)
        assertTrue(highlighted() > 50)
        bar<View>(R.id.nextView).performClick()
        idle()
        assertEquals(2, pdfView.currentPage)
        bar<View>(R.id.prevView).performClick()
        // Two steps back from index 2 reach index 0.
        bar<View>(R.id.prevView).performClick()
        idle()
        assertEquals(0, pdfView.currentPage)

        type("zebra")
        assertEquals("No results for \"zebra\"", listMessage())
        assertEquals("No results", bar<TextView>(R.id.messageView).text.toString())
        // The next button is hidden when there is nothing to step through, and the old highlights
        // go.
        assertEquals(View.GONE, bar<View>(R.id.nextView).visibility)
        assertEquals(0, highlighted())
    }

    @Test
    fun theInitialSearchTermIsHighlightedOnceOnTheOpeningPage() {
        open(store(pdfBytes())) { copy(pageIndex = 1, initialSearchTerm = "test") }

        assertEquals(1, pdfView.currentPage)
        assertTrue(highlighted() > 50)
        // The term is cleared from the arguments once used, so it is applied only once.
        assertNull(fragment.requireArguments().parsePdfConfig().initialSearchTerm)
        pdfView.jumpTo(2)
        idle()
        // Moving to another page shows no highlight from the initial term.
        assertEquals(0, highlighted())
    }
}
