/*
 * Tests search, opened from the drawer: the request sent for a term, the list of hits, the
 * two-character minimum, the no-results message, opening a hit and the expired-kiosk screen. The
 * search helper types a term, presses Done and, for terms of two or more characters, waits for the
 * server's answer and for the progress dialog to close. The hits helper reads titles through the
 * adapter, and tap clicks a hit by its title. One test puts an encrypted PDF where a download
 * would leave it, so a hit can open in the player.
 */
package com.fenrivex.showcase.dev.navigationClasses

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.newmodel.TranslationId
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerActivity
import com.fenrivex.showcase.dev.views.SearchInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server

    @Test
    fun aTermListsTheServersHitsWithTitleAndCover() {
        val main = searchScreen()

        search(main, "issue")

        // The search is sent to this kiosk-specific path.
        assertEquals("/kiosk/YOUR_DEFAULT_KIOSK_ID/search", server.requests().last { it.path.endsWith("/search") }.path)
        assertEquals(listOf("Spring Issue", "Summer Issue", "Winter Issue", "Autumn 2000"), hits(main))
        // Covers load after the list is built, so the first cover request is awaited on its own.
        AppHost.idleUntil { server.requests().any { it.path == "/images/200x280/d-spring.png" } }
        assertFalse(errorView(main).isShown)
    }

    @Test
    fun aTermUnderTwoCharactersIsNotSent() {
        val main = searchScreen()
        // The request count is taken before the short search, so an unchanged count shows that
        // nothing was sent.
        val sent = server.requests().size

        search(main, "a")

        assertEquals(sent, server.requests().size)
        assertEquals("Enter at least 2 characters.", errorTitle(main))
        assertFalse(main.findViewById<View>(R.id.list_Search).isShown)
    }

    @Test
    fun noHitsShowTheNoResultsErrorWithTheTerm() {
        val main = searchScreen()
        // A first search fills the list, so the empty result below must also clear the earlier
        // hits.
        search(main, "issue")

        search(main, "salt & pepper")

        // The term reaches the server whole, with its ampersand and spaces, as the decoded q
        // parameter.
        assertEquals("salt & pepper", server.requests().last { it.path.endsWith("/search") }.query["q"])
        assertEquals("No results for \"salt & pepper\"", errorTitle(main))
        assertEquals(emptyList<String>(), hits(main))
    }

    @Test
    fun aDownloadedHitOpensInThePlayerAndOneNotDownloadedShowsItsToast() {
        val main = searchScreen()
        search(main, "issue")

        tap(main, "Summer Issue")
        // A hit that is not downloaded only shows a toast and starts no activity.
        assertEquals("Download this publication first to open it.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        downloaded("d-spring")
        tap(main, "Spring Issue")
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PdfiumPlayerActivity::class.java.name, player.component!!.className)
        PdfiumPlayerActivity.isOpen = false // the player is not run here; its closing would clear this
    }

    @Test
    fun anExpiredKioskOpensTheNoPlanScreen() {
        val main = searchScreen()
        // The try and finally restore the kiosk even if the search or the assertion fails.
        server.setExpired("YOUR_DEFAULT_KIOSK_ID", true)
        try {
            search(main, "issue")
            assertEquals(NoActivePlanComposeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            server.setExpired("YOUR_DEFAULT_KIOSK_ID", false)
        }
    }

    @Test
    fun oneBackPressOnTheKeyboardRunsTheBackActionOnce() {
        val main = searchScreen()
        var backs = 0
        // The screen's own back handler is replaced by a counter for this test.
        main.findViewById<SearchInputView>(R.id.navigation_Search).setOnKeyboardBackClick { backs++ }
        val input = main.findViewById<EditText>(R.id.searchEditText)

        // Both the press and the release of Back are sent, and the action must run only once for
        // the pair.
        input.dispatchKeyEventPreIme(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        input.dispatchKeyEventPreIme(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

        assertEquals(1, backs)
    }

    private fun searchScreen(): MainActivity_Dynamic {
        val main = Drawer.mainScreen()
        Drawer.open(main, TranslationId.menu_search_button)
        assertTrue(main.findViewById<View>(R.id.navigation_Search).isShown)
        return main
    }

    /** Types [term] and presses the keyboard's Done, then waits for the server's answer. */
    private fun search(main: MainActivity_Dynamic, term: String) {
        val input = main.findViewById<EditText>(R.id.searchEditText)
        input.setText(term)
        val sent = server.requests().size
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Shorter terms send no request, so waiting for an answer would never end; the looper is
        // only idled instead.
        if (term.length >= 2) Drawer.answered(sent) else AppHost.idleUntil { true }
    }

    private fun hits(main: MainActivity_Dynamic): List<String> {
        val list = main.findViewById<ListView>(R.id.list_Search)
        // A hidden list counts as no hits, even if its adapter still holds earlier rows.
        if (!list.isShown) return emptyList()
        // Rows come from the adapter, not the laid-out children, so every hit counts and each must
        // have a cover view.
        return (0 until list.adapter.count).map {
            val row = list.adapter.getView(it, null, list)
            assertTrue(row.findViewById<ImageView>(R.id.searchThumbnailView) != null)
            row.findViewById<TextView>(R.id.searchTitleView).text.toString()
        }
    }

    private fun tap(main: MainActivity_Dynamic, title: String) {
        val list = main.findViewById<ListView>(R.id.list_Search)
        // Precondition: the title must be among the hits, since indexOf gives -1 otherwise.
        val position = hits(main).indexOf(title)
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        AppHost.idleUntil { true }
    }

    /** Puts the document's PDF in place as a download leaves it: encrypted at the document's path. */
    private fun downloaded(id: String) {
        val document = AppDatabase.getInstance().documentsDao.getByDocumentId(id)
        // The PDF is read from a path relative to the working directory of the test run.
        val pdf = File("stubs/server/data/pdf/$id.pdf")
        // The whole file is encrypted to the document's stored pdf_path; the length fits an Int
        // for files under 2 GB.
        FileUtils.encryptInputStream(pdf.length().toInt(), pdf.inputStream(), File(document.pdf_path)) {}
    }

    private fun errorView(main: MainActivity_Dynamic) = main.findViewById<View>(R.id.errorView)

    private fun errorTitle(main: MainActivity_Dynamic) = main.findViewById<TextView>(R.id.errorTitleView).text.toString()
}
