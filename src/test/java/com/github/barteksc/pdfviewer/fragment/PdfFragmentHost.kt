/*
 * Base class for PdfFragment tests. It builds PDFs with PDFBox and stores them through FileLoader
 * and the Pdfium migrator, as a downloaded document would be. It opens PdfFragment in a
 * Robolectric FragmentActivity and records every callback as a string in events. Subclasses call
 * store() and then open(), which waits until "created" or "error" is recorded. They then drive the
 * UI with menu(), press() and the view lookups, advancing the main looper with idle() or
 * waitUntil().
 */
package com.github.barteksc.pdfviewer.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenrivex.host.AppHost
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.details.Elements
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.github.barteksc.pdfviewer.source.FileDocumentSource
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import javax.crypto.KeyGenerator

/**
 * Opens a [PdfFragment] in an activity on a PDF made with PDFBox and stored as the app stores it,
 * and records what it reports to its callback.
 */
abstract class PdfFragmentHost {
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun close() = AppHost.close()

    /**
     * One key per test instance, used to encrypt in store() and handed to the FileDocumentSource
     * it returns.
     */
    protected val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    /**
     * Strings in the order the callbacks fired, such as "page 0/3".
     */
    protected val events = mutableListOf<String>()
    protected lateinit var activity: FragmentActivity
    protected lateinit var fragment: PdfFragment

    /**
     * A getter that looks the view up through the fragment's current view on every use.
     */
    protected val pdfView get() = view<PDFView>(R.id.pdfView)

    /** 300x400 pt pages, each with a dark box and its text line; page 1 links to page 3. */
    protected fun pdfBytes(texts: List<String> = (1..3).map { "Page $it of the test" }): ByteArray = PDDocument().use { document ->
        texts.forEach { text ->
            val page = PDPage(PDRectangle(300f, 400f)).also(document::addPage)
            PDPageContentStream(document, page).use {
                // A 260x100 pt box near the bottom of each page, filled in the PDF default black.
                it.addRect(20f, 20f, 260f, 100f)
                it.fill()
                // An empty string gives a page with only the box and no text.
                if (text.isNotEmpty()) {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    it.newLineAtOffset(30f, 300f)
                    it.showText(text)
                    it.endText()
                }
            }
        }
        document.getPage(0).annotations.add(PDAnnotationLink().apply {
            rectangle = PDRectangle(30f, 290f, 200f, 30f)
            // Targets the last page, so with the three default texts the link on page 1 goes to
            // page 3, and with one text it points to its own page.
            destination = PDPageFitDestination().apply { page = document.getPage(texts.size - 1) }
        })
        ByteArrayOutputStream().also(document::save).toByteArray()
    }

    /**
     * Stores [bytes] as the app does: downloaded encrypted, then migrated to the player's layout.
     */
    protected fun store(bytes: ByteArray, elements: Elements = Elements(0, 0, mapOf()), name: String = "doc.pdf"): FileDocumentSource {
        // The plain bytes go into a temp file, whose file: URI serves as the download address.
        val download = tmp.newFile().apply { writeBytes(bytes) }
        // The document path is name inside the temp folder. FileLoader writes the encrypted file
        // there, and migration then turns it into the player's layout.
        val source = FileDocumentSource(File(tmp.root, name), elements, key)
        FileLoader().loadAndEncryptNetworkFile(download.toURI().toString(), source.file, key, emptyMap())
        // Migration errors are rethrown so a failed store fails the test at once.
        Pdfium.INSTANCE.migrator.migrateFile(source, { throw it }, {})
        return source
    }

    protected fun open(source: FileDocumentSource, configure: PdfConfig.() -> PdfConfig = { this }) {
        // Pdfium is initialised with the current application before the fragment is created, on
        // every open.
        Pdfium.INSTANCE.initialize(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // AppTheme is set on the activity before the fragment is added, so the fragment's views
        // are built with it.
        activity.setTheme(com.fenrivex.showcase.dev.R.style.AppTheme)
        // Starts from emptyPdfConfig with the title and source set and the thumbnail bar and back
        // button turned on. configure then lets a test change the copy; by default it returns it
        // unchanged.
        val config = emptyPdfConfig().copy(
            title = "Test document",
            source = source,
            thumbnailBarFeature = true,
            showMenuBackButtonFeature = true,
        ).configure()
        fragment = PdfFragment().apply {
            setPdfCallback(Recorder())
            arguments = config.toBundle()
        }
        // commitNow adds the fragment synchronously, so its view exists before the wait begins.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { "created" in events || "error" in events }
    }

    protected fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    /** The view of the child screen (bookmarks, search, ...) shown over the pages. */
    protected fun <T : View> childView(id: Int): T = fragment.childFragmentManager.findFragmentById(R.id.childContainer)!!.requireView().findViewById(id)

    /**
     * The content view of the most recent popup window recorded by the shadow application.
     */
    protected fun latestPopup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** Opens the overflow menu and taps its row. */
    protected fun menu(itemId: Int) {
        // The click opens the overflow popup, which then becomes the latest popup for the row
        // lookup.
        view<View>(R.id.settingsActionsOverflowView).performClick()
        latestPopup().findViewById<View>(itemId).performClick()
        idle()
    }

    protected fun RecyclerView.row(position: Int): View {
        // Lays the list out at exactly 480x800 px so that holders exist for the visible rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and !!
        // then throws.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * With the default of 0 ms, this runs only the tasks due now and does not move the clock.
     */
    protected fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Polls for up to 10 000 ms of wall time, sleeping 20 ms and running due looper tasks each
     * round, so work from other threads can post back to the main thread. The assertion fails the
     * test when time runs out.
     */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /** A press at a point of the PDF view held for [holdMillis] (a tap when short). */
    protected fun press(x: Float, y: Float, holdMillis: Long = 50) {
        // The UP keeps the same down time and arrives holdMillis later on the looper clock, which
        // idle(holdMillis) advances. The 500 ms idle afterwards lets tap or long-press handling
        // run.
        val down = SystemClock.uptimeMillis()
        pdfView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        idle(holdMillis)
        pdfView.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_UP, x, y, 0))
        idle(500)
    }

    protected fun bitmap(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /**
     * Draws the view into a new ARGB_8888 bitmap and copies all its pixels row by row into one
     * array.
     */
    protected fun pixels(view: View): IntArray = bitmap(view).let {
        IntArray(it.width * it.height).also { all -> it.getPixels(all, 0, it.width, 0, 0, it.width, it.height) }
    }

    /**
     * Turns each callback into a short string in events; open() waits for "created" or "error"
     * among them.
     */
    private inner class Recorder : PdfFragment.PdfFragmentCallback {
        override fun onDocumentCreated() { events += "created" }
        override fun onDocumentLoadError() { events += "error" }
        override fun onDocumentPageChanged(page: Int, pageCount: Int) { events += "page $page/$pageCount" }
        override fun onLastPageItemClick(itemId: String, groupName: String) { events += "last page $itemId $groupName" }
        override fun onScrollDirectionChanged(pageScrollDirection: PageScrollDirection) { events += "direction $pageScrollDirection" }
        override fun onScrollModeChanged(pageScrollMode: PageScrollMode) { events += "mode $pageScrollMode" }
        override fun onBlurredPageButtonClick() { events += "blurred" }
    }
}
