/*
 * Checks the fragment's menu screens under Robolectric using the helpers of PdfFragmentHost. Each
 * test opens a stored PDF with a config lambda that turns features on, opens a menu screen, and
 * then acts on the child fragment shown in childContainer. Bookmarks, the thumbnail overview and
 * extracted text are each checked against the PDFView's current page. The last two tests check
 * that the overflow lists only the enabled features. Page indexes given to the config and to
 * pdfView are zero-based, while the labels read back are one-based.
 */
package com.github.barteksc.pdfviewer.fragment

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.barteksc.pdfviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PdfFragmentMenusTest : PdfFragmentHost() {

    /**
     * Becomes null once a menu screen has dismissed itself, which is how the tests see that a tap
     * closed it.
     */
    private val child get() = fragment.childFragmentManager.findFragmentById(R.id.childContainer)

    /**
     * Reads every row in adapter order, so the sort order is part of what the assertions compare.
     */
    private fun bookmarkTitles() = childView<RecyclerView>(R.id.bookmarksView).let { list ->
        (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.bookmarkView).text.toString() }
    }

    /**
     * Returns null when no snackbar is on screen.
     */
    private fun snackbarText() = activity.window.decorView
        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun bookmarksAreAddedSortedOpenedRemovedAndKeptForTheNextOpening() {
        // The same stored source is opened twice, so bookmarks added on the first opening must
        // still be there on the second.
        val source = store(pdfBytes())
        open(source) { copy(bookmarksFeature = true, pageIndex = 2) }
        menu(R.id.bookmarksItemView)
        assertEquals(View.VISIBLE, childView<View>(R.id.emptyBookmarksView).visibility)

        childView<View>(R.id.addBookmarkButton).performClick()
        idle()
        assertEquals(listOf("Page 3"), bookmarkTitles())
        assertEquals(View.GONE, childView<View>(R.id.emptyBookmarksView).visibility)
        // The second add on the same page gives a snackbar instead of a duplicate row.
        childView<View>(R.id.addBookmarkButton).performClick()
        idle()
        assertEquals("This page is already bookmarked", snackbarText())

        events.clear()
        // The default page is index 0 this time, so the new "Page 1" bookmark sorts before the
        // "Page 3" one kept from the first opening.
        open(source) { copy(bookmarksFeature = true) }
        menu(R.id.bookmarksItemView)
        childView<View>(R.id.addBookmarkButton).performClick()
        idle()
        assertEquals(listOf("Page 1", "Page 3"), bookmarkTitles())

        // After sorting, row 1 is "Page 3".
        childView<RecyclerView>(R.id.bookmarksView).row(1).findViewById<View>(R.id.deleteBookmarkButton).performClick()
        idle()
        assertEquals(listOf("Page 1"), bookmarkTitles())
        // Moves to index 2 first so that tapping the "Page 1" row has a visible effect: the PDF
        // returns to index 0 and the bookmark screen closes.
        pdfView.jumpTo(2)
        childView<RecyclerView>(R.id.bookmarksView).row(0).findViewById<View>(R.id.bookmarkView).performClick()
        idle()
        assertEquals(0, pdfView.currentPage)
        assertNull(child)
    }

    @Test
    fun theOverviewMarksTheCurrentPageAndATapOpensAnother() {
        open(store(pdfBytes())) { copy(overviewFeature = true, pageIndex = 1) }
        menu(R.id.thumbnailsItemView)

        val grid = childView<RecyclerView>(R.id.thumbnailsView)
        val cells = (0..2).map { grid.row(it) }
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(listOf("1", "2", "3"), cells.map { it.findViewById<TextView>(R.id.pageView).text.toString() })
        // pageIndex 1 is the second cell, so it is the only cell marked selected.
        assertEquals(listOf(false, true, false), cells.map { it.findViewById<View>(R.id.pageView).isSelected })
        // the pages rendered small: white with the dark box
        waitUntil {
            // A cell counts as rendered when its pixel near the top middle (at 1/20 of the height)
            // is white and its pixel at 17/20 of the height is dark, meaning red under 60. For
            // example, a 100×200 bitmap is sampled at (50,10) and (50,170).
            cells.all { cell ->
                (cell.findViewById<ImageView>(R.id.thumbnailView).drawable as? BitmapDrawable)?.bitmap
                    ?.let { it.getPixel(it.width / 2, it.height / 20) == Color.WHITE && Color.red(it.getPixel(it.width / 2, it.height * 17 / 20)) < 60 } == true
            }
        }

        cells[2].performClick()
        idle()
        assertEquals(2, pdfView.currentPage)
        assertNull(child)
    }

    @Test
    fun extractedTextHasAPagePerPdfPageAndMovesWithThePdf() {
        // The second page has empty text, which is later used to get the placeholder message.
        open(store(pdfBytes(listOf("First page words", "", "Third page words")))) { copy(extractTextFeature = true, pageIndex = 2) }
        menu(R.id.extractTextItemView)

        val pager = childView<ViewPager2>(R.id.extractTextPager)
        fun pageText() = (pager.getChildAt(0) as RecyclerView).row(pager.currentItem).findViewById<TextView>(R.id.pageTextView).text.toString()
        assertEquals(2, pager.currentItem)
        assertEquals("Third page words", pageText().trim())

        // Moving the pager to the empty second page shows the placeholder and also moves the PDF,
        // which is reported as "page 1/3".
        pager.setCurrentItem(1, false)
        idle()
        assertEquals("No text found on this page", pageText())
        assertEquals(1, pdfView.currentPage)
        assertEquals("page 1/3", events.last())
    }

    @Test
    fun theOverflowShowsOnlyTheItemsWhoseFeatureIsOn() {
        open(store(pdfBytes())) { copy(bookmarksFeature = true, extractTextFeature = true) }

        // Search is not enabled here, so its action stays hidden.
        assertEquals(View.GONE, view<View>(R.id.searchItemView).visibility)
        view<View>(R.id.settingsActionsOverflowView).performClick()
        val popup = latestPopup()
        assertNotNull(popup.findViewById(R.id.bookmarksItemView))
        assertNotNull(popup.findViewById(R.id.extractTextItemView))
        // Thumbnails and settings were not enabled, so their items are absent.
        assertNull(popup.findViewById(R.id.thumbnailsItemView))
        assertNull(popup.findViewById(R.id.settingsItemView))
    }

    @Test
    fun withNoMenuFeatureTheOverflowGoes() {
        // Search is the only feature and it has no overflow entry, so the overflow button hides
        // while search keeps its own action.
        open(store(pdfBytes())) { copy(searchFeature = true) }

        assertEquals(View.GONE, view<View>(R.id.settingsActionsOverflowView).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.searchItemView).visibility)
    }
}
