package com.github.barteksc.pdfviewer.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.Pdfium
import com.github.barteksc.pdfviewer.R
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.github.barteksc.pdfviewer.source.FileDocumentSource
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode
import com.google.android.material.appbar.MaterialToolbar
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import javax.crypto.KeyGenerator
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PdfFragmentTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    private val events = mutableListOf<String>()
    private lateinit var fragment: PdfFragment

    @Test
    fun opensThePdfWithItsTitleAndPageNumber() {
        open(store(pdfBytes()))

        assertEquals(listOf("created", "page 0/3"), events)
        assertEquals("Test document", view<MaterialToolbar>(R.id.toolBar).title)
        assertEquals("Page 1 / 3", view<TextView>(R.id.pageNumberView).text.toString())
        val pdfView = view<PDFView>(R.id.pdfView)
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
        open(store(pdfBytes()), settingsFeature = true)

        view<View>(R.id.settingsActionsOverflowView).performClick()
        latestPopup().findViewById<View>(R.id.settingsItemView).performClick()
        latestPopup().findViewById<View>(R.id.scrollModeScrollView).performClick()
        idle()

        assertEquals("mode SCROLL", events.last())
        assertEquals(PageScrollMode.SCROLL, view<PDFView>(R.id.pdfView).pageScrollMode)
        assertEquals(PageScrollMode.SCROLL, fragment.requireArguments().parsePdfConfig().pageScrollMode)
    }

    @Test
    fun aBrokenFileReportsALoadError() {
        open(store(Random.nextBytes(2000)))

        assertEquals(listOf("error"), events)
    }

    private fun pdfBytes(): ByteArray = PDDocument().use { document ->
        repeat(3) { index ->
            val page = PDPage(PDRectangle(300f, 400f)).also(document::addPage)
            PDPageContentStream(document, page).use {
                it.addRect(20f, 20f, 260f, 100f)
                it.fill()
                it.beginText()
                it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                it.newLineAtOffset(30f, 300f)
                it.showText("Page ${index + 1} of the test")
                it.endText()
            }
        }
        document.getPage(0).annotations.add(PDAnnotationLink().apply {
            rectangle = PDRectangle(30f, 290f, 200f, 30f)
            destination = PDPageFitDestination().apply { page = document.getPage(2) }
        })
        ByteArrayOutputStream().also(document::save).toByteArray()
    }

    /**
     * Stores [bytes] as the app does: downloaded encrypted, then migrated to the player's layout.
     */
    private fun store(bytes: ByteArray): FileDocumentSource {
        val download = tmp.newFile().apply { writeBytes(bytes) }
        val source = FileDocumentSource(File(tmp.root, "doc.pdf"), secretKey = key)
        FileLoader().loadAndEncryptNetworkFile(download.toURI().toString(), source.file, key, emptyMap())
        Pdfium.INSTANCE.migrator.migrateFile(source, { throw it }, {})
        return source
    }

    private fun open(source: FileDocumentSource, settingsFeature: Boolean = false) {
        Pdfium.INSTANCE.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.fenrivex.showcase.dev.R.style.AppTheme)
        val config = emptyPdfConfig().copy(
            title = "Test document",
            source = source,
            settingsFeature = settingsFeature,
            thumbnailBarFeature = true,
            showMenuBackButtonFeature = true,
        )
        fragment = PdfFragment().apply {
            setPdfCallback(Recorder())
            arguments = config.toBundle()
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { "created" in events || "error" in events }
    }

    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    private fun pixels(view: View): IntArray {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }

    private inner class Recorder : PdfFragment.PdfFragmentCallback {
        override fun onDocumentCreated() { events += "created" }
        override fun onDocumentLoadError() { events += "error" }
        override fun onDocumentPageChanged(page: Int, pageCount: Int) { events += "page $page/$pageCount" }
        override fun onLastPageItemClick(itemId: String, groupName: String) { events += "last page $itemId" }
        override fun onScrollDirectionChanged(pageScrollDirection: PageScrollDirection) { events += "direction $pageScrollDirection" }
        override fun onScrollModeChanged(pageScrollMode: PageScrollMode) { events += "mode $pageScrollMode" }
        override fun onBlurredPageButtonClick() { events += "blurred" }
    }
}
