/*
 * Checks what the fragment draws on and over PDF pages: link and media elements placed from an
 * Elements map, the media-support dialog, locked-page overlays, the extra last page, and
 * long-press word selection. Element rects are given in a 300x400 space, and onScreen converts
 * them to screen pixels using the second page's rect, the zoom and the scroll offsets, so taps and
 * view positions can be checked at any zoom. Intents started by taps are read from the Robolectric
 * application shadow, with choosers unwrapped. Events recorded by the host show the fragment's
 * callbacks.
 */
package com.github.barteksc.pdfviewer.fragment

import android.app.SearchManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.details.Element
import com.github.barteksc.pdfviewer.details.Elements
import com.github.barteksc.pdfviewer.model.LastPageItem
import com.github.barteksc.pdfviewer.renderer.BlurredPageViewsRenderer.BlurredPage
import com.github.barteksc.pdfviewer.view.BlurredPageView
import com.github.barteksc.pdfviewer.view.elements.MediaElementView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PdfFragmentPagesTest : PdfFragmentHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every element goes on page key 2 with left 30, and the calls below use 120 as its width and
     * 40 as its height.
     */
    private fun element(type: String, top: Int, destinationPage: Int? = null, url: String? = null) =
        Element(2, type, 30, top, 120, 40, destinationPage, url, mediaId = url, slideshowUrls = null)

    /** Where a rect given in the elements' 300x400 space on the second page shows on the screen. */
    private fun onScreen(left: Int, top: Int): Pair<Float, Float> {
        // Index 1 is the second page, which the elements' page key 2 maps to.
        val page = pdfView.pdfFile.getPageInfo(1).pageRect
        // Page width over 300, times the zoom. For example, a 600-pixel page at zoom 1 gives scale
        // 2, so x 30 lands 60 pixels right of the page's left edge, plus the scroll offset.
        val scale = page.width() / 300 * pdfView.zoom
        return page.left * pdfView.zoom + left * scale + pdfView.currentXOffset to page.top * pdfView.zoom + top * scale + pdfView.currentYOffset
    }

    /**
     * Links may be opened through a chooser, so the real intent is taken from EXTRA_INTENT when
     * present.
     */
    private fun startedIntent(): Intent = shadowOf(app).nextStartedActivity.let {
        if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra(Intent.EXTRA_INTENT)!! else it
    }

    /**
     * Null when the fragment has not shown the dialog or it has been dismissed.
     */
    private fun mediaDialog() = fragment.childFragmentManager.findFragmentByTag("mediaElementsUnsupportedAlertDialog") as DialogFragment?

    @Test
    fun linkElementsFlashWhenTheirPageShowsAndTapsJumpOrOpenTheirAddress() {
        // The first element is a page link to destination page 3, and the second is a URL link 100
        // units lower.
        val elements = Elements(300, 400, mapOf(2 to listOf(
            element(Element.PAGE_LINK_TYPE, top = 50, destinationPage = 3),
            element(Element.URL_LINK_TYPE, top = 150, url = "https://example.org/issue"),
        )))
        open(store(pdfBytes(), elements)) { copy(embeddedPdfLinksFeature = true) }
        // Links are added to the page asynchronously, so the test waits until both are attached to
        // page index 1.
        waitUntil { pdfView.pdfFile.getPageLinks(1).size == 2 }

        // frames only as the clock moves, so the flash can be watched
        ShadowChoreographer.setPaused(true)
        pdfView.jumpTo(1)
        // (90,70) is (30+120/2, 50+40/2), the middle of the page link's rect.
        val (x, y) = onScreen(90, 70)
        // Samples 24 frames 50 ms apart. At least one frame must be bluish (blue over red by more
        // than 60), and the last must be white again, so the flash fades out.
        val colours = (1..24).map { idle(50); bitmap(pdfView).getPixel(x.toInt(), y.toInt()) }
        assertTrue(colours.any { Color.blue(it) > Color.red(it) + 60 })
        assertEquals(Color.WHITE, colours.last())

        press(x, y)
        // Destination page 3 is index 2.
        assertEquals(2, pdfView.currentPage)
        pdfView.jumpTo(1)
        // (90,170) is the middle of the URL link, which starts 100 units below the page link.
        onScreen(90, 170).let { (x, y) -> press(x, y) }
        val intent = startedIntent()
        assertEquals("https://example.org/issue", intent.dataString)
        // Opening the URL does not move the PDF.
        assertEquals(1, pdfView.currentPage)
    }

    @Test
    fun mediaElementsPlayInWebViewsOverTheirRectFollowingScrollAndZoom() {
        // Installs a WebView package under that name, so the fragment treats media as playable and
        // shows no dialog.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "120.0.6099.230"
        })
        val elements = Elements(300, 400, mapOf(2 to listOf(element("video", top = 100, url = "https://example.org/clip.mp4"))))
        open(store(pdfBytes(), elements)) { copy(mediaElementsFeature = true) }
        pdfView.jumpTo(1)
        idle()

        val view = mediaViews().single()
        assertTrue(shadowOf(view).lastLoadDataWithBaseURL.data.contains("https://example.org/clip.mp4"))
        // The WebView is attached to pdfView only after onPageFinished, which the test then calls
        // by hand.
        assertNull(view.parent)
        shadowOf(view).webViewClient.onPageFinished(view, null)
        assertEquals(pdfView, view.parent)
        val page = pdfView.pdfFile.getPageInfo(1).pageRect
        // The view's width is the element's 120 units scaled to the page, for example 240 pixels
        // on a 600-pixel page.
        assertEquals(120 * page.width() / 300, view.layoutParams.width.toFloat(), 1f)
        onScreen(30, 100).let { (x, y) -> assertEquals(x, view.x, 1f); assertEquals(y, view.y, 1f) }

        pdfView.zoomTo(2f)
        // Zooming scales the view rather than resizing it, and its position is recomputed through
        // onScreen.
        assertEquals(2f, view.scaleX)
        onScreen(30, 100).let { (x, y) -> assertEquals(x, view.x, 1f); assertEquals(y, view.y, 1f) }
        assertNull(mediaDialog())
    }

    @Suppress("UNCHECKED_CAST")
    private fun mediaViews(): List<MediaElementView> {
        // Reads the private viewRenderers field and expects exactly one renderer. Its
        // getDrawnMediaElements map, keyed by page, is flattened into one list. This reflection
        // fails if either name changes.
        val renderers = PDFView::class.java.getDeclaredField("viewRenderers").apply { isAccessible = true }.get(pdfView) as List<Any>
        val drawn = renderers.single().let { it.javaClass.getMethod("getDrawnMediaElements").invoke(it) } as Map<Int, List<MediaElementView>>
        return drawn.values.flatten()
    }

    @Test
    fun withoutAWebViewThatPlaysThemTheDialogShowsUntilItIsNotWantedAgain() {
        val elements = Elements(300, 400, mapOf(2 to listOf(element("video", top = 100, url = "https://example.org/clip.mp4"))))
        val source = store(pdfBytes(), elements)
        // No WebView package is installed here, so the dialog is expected on opening.
        open(source) { copy(mediaElementsFeature = true) }

        val dialog = mediaDialog()!!.dialog as AlertDialog
        assertEquals(app.getString(R.string.pdf_player_media_elements_unsupported_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // After the negative button, reopening the same source shows no dialog, so that choice
        // outlives the first fragment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(mediaDialog())

        open(source) { copy(mediaElementsFeature = true) }
        assertNull(mediaDialog())
    }

    @Test
    fun aLockedPageShowsItsOverlayWhoseButtonAsksToBuy() {
        val locked = BlurredPage(1, "", "Buy the issue to read on", "Buy", Color.WHITE, Color.RED)
        open(store(pdfBytes())) { copy(blurredPages = listOf(locked), pageIndex = 1, thumbnailBarFeature = false) }

        // Exactly one overlay view is expected among pdfView's children.
        val overlay = (0 until pdfView.childCount).map(pdfView::getChildAt).filterIsInstance<BlurredPageView>().single()
        assertEquals("Buy the issue to read on", overlay.findViewById<TextView>(R.id.messageView).text.toString())
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.coverView).visibility)
        // The overlay is as wide as the locked page's rect.
        assertEquals(pdfView.pdfFile.getPageInfo(1).pageRect.width().toInt(), overlay.layoutParams.width)
        // the locked page's own content is not drawn under it
        assertEquals(0, pixels(pdfView).count { it == Color.BLACK })

        overlay.findViewById<TextView>(R.id.buyView).apply { assertEquals("Buy", text.toString()) }.performClick()
        // The buy button only reports the "blurred" event here.
        assertEquals("blurred", events.last())
    }

    @Test
    fun theLastPageShowsTheOtherIssuesAndATapReportsOne() {
        open(store(pdfBytes())) { copy(lastPageFeature = true) }
        fragment.setLastPageItems(listOf(LastPageItem("issue-7", "", "Issue seven", "Magazines", 300, 400)))
        // The last-page feature adds a page to the three-page PDF, so the count is 4, and index 3
        // is that added page.
        assertEquals("page 0/4", events.last())

        pdfView.jumpTo(3)
        idle()
        val last = pdfView.lastPageView!!
        assertEquals("More issues", last.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals(View.GONE, last.findViewById<View>(R.id.progressBar).visibility)
        val pager = last.findViewById<ViewPager2>(R.id.moreIssuesView)
        val item = (pager.getChildAt(0) as RecyclerView).row(pager.currentItem)
        assertEquals("Issue seven", item.findViewById<TextView>(R.id.nameView).text.toString())
        item.findViewById<View>(R.id.containerView).performClick()
        // The tap reports the item's id and category.
        assertEquals("last page issue-7 Magazines", events.last())

        last.findViewById<View>(R.id.backButton).performClick()
        idle()
        // The back button returns to the first page.
        assertEquals(0, pdfView.currentPage)
    }

    @Test
    fun aLongPressSelectsAWordWhoseMenuCopiesItOrSearchesTheWeb() {
        open(store(pdfBytes()))
        val file = pdfView.pdfFile
        val pi = file.getPageInfo(0)
        file.openPageText(0)
        // "Page 1 of the test": the first and the last word
        val (first, last) = listOf(0, 17).map { file.mapRectToDevice(pi, file.getTextRects(it, it, pi)[0]) }

        // An 800 ms hold counts as a long press that selects the whole word under the finger.
        press(first.centerX() + pdfView.currentXOffset, first.centerY() + pdfView.currentYOffset, holdMillis = 800)
        latestPopup().findViewById<View>(R.id.copyView).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Page", clipboard.primaryClip!!.getItemAt(0).text.toString())

        press(last.centerX() + pdfView.currentXOffset, last.centerY() + pdfView.currentYOffset, holdMillis = 800)
        latestPopup().findViewById<View>(R.id.webSearchView).performClick()
        val intent = startedIntent()
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.action)
        // The second popup offers web search for the word under the finger, passed as the QUERY
        // extra.
        assertEquals("test", intent.getStringExtra(SearchManager.QUERY))
    }
}
