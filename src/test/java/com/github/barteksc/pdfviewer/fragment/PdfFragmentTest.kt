/*
 * Covers opening and basic reporting of the fragment. The host records callbacks as strings in
 * events, such as "created", "page i/n" with a zero-based index, "mode ..." and "error". The tests
 * check those strings alongside the toolbar title, the one-based page label, drawn pixels, the
 * scroll-mode picker reached through two popups, the thumbnail bar's layout on an xhdpi screen,
 * and a failed load.
 */
package com.github.barteksc.pdfviewer.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.scroll.ThumbnailScrollHandle
import com.github.barteksc.pdfviewer.view.PageScrollMode
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PdfFragmentTest : PdfFragmentHost() {

    @Test
    fun opensThePdfWithItsTitleAndPageNumber() {
        open(store(pdfBytes()))

        // Events use the zero-based index 0, while the label below shows "Page 1 / 3".
        assertEquals(listOf("created", "page 0/3"), events)
        assertEquals("Test document", view<MaterialToolbar>(R.id.toolBar).title)
        assertEquals("Page 1 / 3", view<TextView>(R.id.pageNumberView).text.toString())
        // a white page with the dark text and box on it
        waitUntil { pixels(pdfView).let { all -> all.count { it == Color.WHITE } > all.size / 2 && all.count { it == Color.BLACK } > 100 } }
    }

    @Test
    fun jumpingToAPageReportsIt() {
        open(store(pdfBytes()))

        view<PDFView>(R.id.pdfView).jumpTo(2)
        idle()

        assertEquals("page 2/3", events.last())
        assertEquals("Page 3 / 3", view<TextView>(R.id.pageNumberView).text.toString())
    }

    @Test
    fun theSettingsPickerSwitchesToScrolling() {
        open(store(pdfBytes())) { copy(settingsFeature = true) }

        view<View>(R.id.settingsActionsOverflowView).performClick()
        // The settings item opens a second popup, from which scroll mode is picked.
        latestPopup().findViewById<View>(R.id.settingsItemView).performClick()
        latestPopup().findViewById<View>(R.id.scrollModeScrollView).performClick()
        idle()

        assertEquals("mode SCROLL", events.last())
        assertEquals(PageScrollMode.SCROLL, view<PDFView>(R.id.pdfView).pageScrollMode)
        // The chosen mode is also written back into the fragment's arguments.
        assertEquals(PageScrollMode.SCROLL, fragment.requireArguments().parsePdfConfig().pageScrollMode)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theThumbnailBarWrapsItsContentOnADenseScreen() {
        open(store(pdfBytes()))

        val bar = pdfView.children.filterIsInstance<ThumbnailScrollHandle>().single()
        // Under the xhdpi qualifier the bar's height is WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar.layoutParams.height)
    }

    @Test
    fun aBrokenFileReportsALoadError() {
        // 2000 random bytes give no valid PDF, so "error" is the only event and "created" never
        // comes.
        open(store(Random.nextBytes(2000)))

        assertEquals(listOf("error"), events)
    }
}
