/*
 * Exercises PDFView on PDFs built with PDFBox and stored AES/CTR-encrypted in the directory layout
 * FileDocumentSource is given. open() puts a new PDFView in a Robolectric activity and registers
 * listeners that fill loadedCount, pages and error. It then loads the source at page 0 and runs
 * the main looper briefly. touch() and doubleTap() dispatch synthetic MotionEvents and advance the
 * looper so the resulting animations settle. Native graphics mode makes drawing into a Bitmap
 * produce real pixels for the rendering check.
 */
package com.github.barteksc.pdfviewer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.ViewGroup
import com.github.barteksc.pdfviewer.source.FileDocumentSource
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PDFViewTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * One 128-bit AES key per test instance. stored() encrypts with it and gives it to
     * FileDocumentSource for decryption.
     */
    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    /**
     * Every page the change listener reports, in order.
     */
    private val pages = mutableListOf<Int>()
    /**
     * Stays at -1 until the load listener reports the page count, so a failed load leaves it at
     * -1.
     */
    private var loadedCount = -1
    private var error: Throwable? = null
    private lateinit var pdfView: PDFView

    /** Three 300x400 pt pages with text; page 1 links to page 3 and to a web address. */
    private fun pdfBytes() = PDDocument().use { doc ->
        repeat(3) { i ->
            val page = PDPage(PDRectangle(300f, 400f)).also(doc::addPage)
            PDPageContentStream(doc, page).use {
                // A 40x40 pt square near the bottom-left, filled in the PDF default black; the
                // first test counts its dark pixels.
                it.addRect(20f, 20f, 40f, 40f)
                it.fill()
                it.beginText()
                it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 20f)
                it.newLineAtOffset(50f, 350f)
                it.showText("Hello page ${i + 1}")
                it.endText()
            }
        }
        // A link annotation on page 0 whose GoTo action targets page index 2.
        doc.getPage(0).annotations.add(PDAnnotationLink().apply {
            rectangle = PDRectangle(50f, 200f, 100f, 30f)
            action = PDActionGoTo().apply { destination = PDPageFitDestination().apply { page = doc.getPage(2) } }
        })
        // A second link with a URI action and no page target.
        doc.getPage(0).annotations.add(PDAnnotationLink().apply {
            rectangle = PDRectangle(50f, 100f, 100f, 30f)
            action = PDActionURI().apply { uri = "https://example.org/" }
        })
        // also(doc::save) writes the document into the stream before toByteArray reads it, while
        // use still holds the document open.
        ByteArrayOutputStream().also(doc::save).toByteArray()
    }

    /** Stored as the app stores documents: AES/CTR from byte 0 in <dir>/<name>, iv beside it. */
    private fun stored(plain: ByteArray = pdfBytes()): FileDocumentSource {
        // The folder is named doc.pdf, and the ciphertext goes inside it under the same name.
        val dir = tmp.newFolder("doc.pdf")
        // A random 16-byte IV kept in its own file named iv. CTR with NoPadding makes the
        // ciphertext exactly as long as the plain bytes.
        val iv = Random.nextBytes(16)
        File(dir, "iv").writeBytes(iv)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
        File(dir, "doc.pdf").writeBytes(cipher.doFinal(plain))
        return FileDocumentSource(dir, secretKey = key)
    }

    /**
     * Moves the main looper's clock forward by millis (50 by default) and runs every task that
     * falls due.
     */
    private fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun open(
        mode: PageScrollMode = PageScrollMode.SWIPE,
        direction: PageScrollDirection = PageScrollDirection.VERTICAL,
        source: FileDocumentSource = stored(),
    ): PDFView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The view gets a Material Components theme from this wrapper instead of the activity's
        // own theme.
        val context = ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        pdfView = PDFView(context, null)
        activity.setContentView(pdfView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The listeners are set before load(), so callbacks fired while loading are recorded.
        pdfView.setOnLoadCompleteListener { loadedCount = it }
        pdfView.setOnPageChangeListener { page, _ -> pages.add(page) }
        pdfView.setOnErrorListener { error = it }
        pdfView.setPageScrollMode(mode)
        pdfView.setPageScrollDirection(direction)
        pdfView.load(source, 0)
        idle()
        return pdfView
    }

    /**
     * Each Triple is (ms after the down, x, y). The first becomes ACTION_DOWN, the last ACTION_UP
     * and any between ACTION_MOVE, all sharing one down time, so two entries make a tap.
     * idle(1000) then lets flings and snaps settle.
     */
    private fun touch(vararg moves: Triple<Long, Float, Float>) {
        val down = SystemClock.uptimeMillis()
        moves.forEachIndexed { i, (t, x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                moves.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            pdfView.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action, x, y, 0))
        }
        idle(1000)
    }

    private fun doubleTap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Two taps 150 ms apart. Integer division in dt / 150 * 150 gives each gesture its own
        // down time: 0 and 50 map to t, while 150 and 200 map to t + 150, so the second DOWN/UP
        // pair starts a new gesture.
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> pdfView.dispatchTouchEvent(MotionEvent.obtain(t + dt / 150 * 150, t + dt, action, x, y, 0)) }
        idle(1000)
    }

    @Test
    fun opensTheStoredDocumentAndDrawsTheFirstPage() {
        open()
        assertEquals(3, loadedCount)
        assertEquals(listOf(0), pages)
        val bitmap = Bitmap.createBitmap(pdfView.width, pdfView.height, Bitmap.Config.ARGB_8888)
        pdfView.draw(Canvas(bitmap))
        // getPixels copies the whole bitmap row by row into one array, with the stride equal to
        // the width.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // the black square and the white page
        assertTrue(pixels.count { Color.red(it) < 60 && Color.alpha(it) == 255 } > 100)
        // More than half the pixels must be near white, so the page background fills most of the
        // view.
        assertTrue(pixels.count { Color.red(it) > 240 && Color.blue(it) > 240 } > pixels.size / 2)
    }

    @Test
    fun jumpsToPagesVerticallyAndKeepsThePageWhenTheDirectionChanges() {
        open()
        pdfView.jumpTo(1)
        assertEquals(1, pdfView.currentPage)
        // In the vertical layout, page 1 starts at its pageRect.top, so the jump sets the Y offset
        // to minus that value, within 1 px.
        assertEquals(-pdfView.pdfFile.getPageInfo(1).pageRect.top, pdfView.currentYOffset, 1f)
        assertEquals(listOf(0, 1), pages)

        // Switching to horizontal keeps page 1 and moves the offset from Y to X.
        pdfView.setPageScrollDirection(PageScrollDirection.HORIZONTAL)
        assertEquals(1, pdfView.currentPage)
        assertEquals(0f, pdfView.currentYOffset)
        assertEquals(-pdfView.pdfFile.getPageInfo(1).pageRect.left, pdfView.currentXOffset, 1f)
    }

    @Test
    fun swipeModeTurnsOnePageAFling() {
        open(direction = PageScrollDirection.HORIZONTAL)
        // A fast leftward drag, from 250 to 60 px in 30 ms, acts as a fling, and horizontal SWIPE
        // mode then advances exactly one page.
        touch(Triple(0, 250f, 200f), Triple(10, 200f, 200f), Triple(20, 120f, 200f), Triple(30, 60f, 200f))
        assertEquals(1, pdfView.currentPage)
        assertEquals(-pdfView.pdfFile.getPageInfo(1).pageRect.left, pdfView.currentXOffset, 1f)
    }

    @Test
    fun scrollModeKeepsWhereADragEndsWhileSwipeModeSnapsBack() {
        open(mode = PageScrollMode.SCROLL)
        // Drags up 100 px in 400 ms, then holds still for a further 1000 ms before lifting, so
        // there is no fling speed at release.
        val slowDrag = arrayOf(Triple(0L, 100f, 300f), Triple(200L, 100f, 250f), Triple(400L, 100f, 200f), Triple(1400L, 100f, 200f), Triple(1500L, 100f, 200f))
        touch(*slowDrag)
        // SCROLL mode keeps the 100 px drag: the offset is -100, within 2 px.
        assertEquals(-100f, pdfView.currentYOffset, 2f)

        pdfView.setPageScrollMode(PageScrollMode.SWIPE)
        touch(*slowDrag)
        // SWIPE mode does not keep a partial drag and returns to the start of the page.
        assertEquals(0f, pdfView.currentYOffset, 1f)
    }

    @Test
    fun zoomStaysBetweenMinAndMaxAndDoubleTapZoomsInAndBack() {
        open()
        // Asking for 10x is clamped to maxZoom.
        pdfView.zoomTo(10f)
        assertEquals(pdfView.maxZoom, pdfView.zoom)
        pdfView.resetZoom()

        // Opens page 0's text so that its character boxes can be read.
        pdfView.pdfFile.openPageText(0)
        // Boxes for characters 0 to 4 of page 0 are mapped to view coordinates, and the first one
        // is the tap target.
        val word = pdfView.pdfFile.run { mapRectToDevice(getPageInfo(0), getTextRects(0, 4, getPageInfo(0))[0]) }
        doubleTap(word.centerX(), word.centerY())
        // The first double tap zooms in above minZoom and no further than maxZoom; the second
        // returns to minZoom.
        assertTrue(pdfView.zoom > pdfView.minZoom && pdfView.zoom <= pdfView.maxZoom)
        doubleTap(word.centerX(), word.centerY())
        assertEquals(pdfView.minZoom, pdfView.zoom)
    }

    /** One page: a column of three lines at the left, one line of another column above and below it at the right. */
    private fun twoColumnsBytes() = PDDocument().use { doc ->
        val page = PDPage(PDRectangle(300f, 400f)).also(doc::addPage)
        PDPageContentStream(doc, page).use {
            it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 10f)
            listOf(170f to 360f, 20f to 350f, 20f to 340f, 20f to 330f, 170f to 320f).forEachIndexed { i, (x, y) ->
                it.beginText()
                it.newLineAtOffset(x, y)
                it.showText(if (x > 100f) "Other column $i" else "Left column text line $i")
                it.endText()
            }
        }
        ByteArrayOutputStream().also(doc::save).toByteArray()
    }

    @Test
    fun doubleTapFitsTheTappedColumnLeavingLinesOfTheNextColumnOut() {
        open(source = stored(twoColumnsBytes()))
        val file = pdfView.pdfFile
        val pi = file.getPageInfo(0)
        val text = file.getPageText(0)
        // For each left line, indexOf finds its start, and getTextRects covers from there to 22
        // characters on. The boxes are then mapped to view coordinates.
        val column = (1..3).map { i -> text.indexOf("Left column text line $i").let { file.getTextRects(it, it + 22, pi) } }
            .flatten().map { file.mapRectToDevice(pi, it) }
        // Taps the middle box of the left column.
        val tapped = column[column.size / 2]

        doubleTap(tapped.centerX(), tapped.centerY())

        val offset = pdfView.resources.getDimension(R.dimen.smart_zoom_horizontal_offset)
        val width = column.maxOf { it.right } - column.minOf { it.left }
        // The expected zoom is the view width, less a smart_zoom_horizontal_offset margin on each
        // side, divided by the column width. For example, a 1080 px view with a 40 px offset and a
        // 250 px column gives 1000 / 250 = 4. Counting the right-column lines would widen the
        // column and lower the zoom.
        assertEquals((pdfView.width - 2 * offset) / width, pdfView.zoom, 0.01f)
    }

    @Test
    fun givesPageTextCharacterBoxesAndSearchMatches() {
        val file = open().pdfFile
        val pi = file.getPageInfo(1)
        file.openPageText(1)
        // trim drops any spacing around the extracted text.
        assertEquals("Hello page 2", file.getPageText(1).trim())
        assertEquals("Hello", file.getText(1, 4, 0))

        val box = file.mapRectToDevice(pi, file.getTextRects(0, 0, pi)[0])
        assertTrue(pi.pageRect.contains(box))
        assertEquals(0, file.getCharIndexAtPosition(PointF(box.centerX(), box.centerY()), pi))
        // The page's bottom-right corner has no text, so the lookup gives -1.
        assertEquals(-1, file.getCharIndexAtPosition(PointF(pi.pageRect.right - 1, pi.pageRect.bottom - 1), pi))
        // The test expects a case-insensitive match: "PAGE" finds the single "page" on page 1.
        assertEquals(1, pdfView.highlightSearchTerm(1, "PAGE"))
    }

    @Test
    fun tappingAPageLinkJumpsToItsPage() {
        val links = open().pdfFile.getPageLinks(0)
        // Links come in annotation order: the GoTo link gives page index 2, and the URI link gives
        // null.
        assertEquals(listOf(2, null), links.map { it.destPageIdx })
        assertEquals("https://example.org/", links[1].uri)

        val target = links[0].bounds
        // Two events at the link's centre, 50 ms apart, form a tap.
        touch(Triple(0, target.centerX(), target.centerY()), Triple(50, target.centerX(), target.centerY()))
        assertEquals(2, pdfView.currentPage)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeShowsDoublePages() {
        open()
        // With the land qualifier the view uses double pages. Container 0 holds page 0 alone, and
        // container 2 holds pages 1 and 2.
        assertTrue(pdfView.isDoublePageMode)
        assertEquals(listOf(0), pdfView.getPagesInContainer(0).toList())
        assertEquals(listOf(1, 2), pdfView.getPagesInContainer(2).toList())
    }

    @Test
    fun aBrokenFileReportsAnError() {
        // Encrypted bytes that are not a PDF. The error listener must fire, loadedCount stays -1
        // and no pdfFile is set.
        open(source = stored("not a pdf".toByteArray()))
        assertNotNull(error)
        assertEquals(-1, loadedCount)
        assertEquals(null, pdfView.pdfFile)
    }
}
