/*
 * Tests the "More titles" tab of the "wide-kiosk" setup, which lists the collections that do not
 * fit in the tab bar and opens each kind of item. Every test goes through more(), which builds the
 * main screen for that setup and switches to the tab. The companion helpers then wait for the list
 * to fill, find a row by its title, click it and drain the main looper. Each item kind is checked
 * by the fragment shown afterwards and the top bar title, or for a document by the player intent.
 */
package com.fenrivex.showcase.dev.fragments

import android.os.Looper
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.fragments.ContentScreens.card
import com.fenrivex.showcase.dev.fragments.ContentScreens.mainScreen
import com.fenrivex.showcase.dev.fragments.ContentScreens.openedDocument
import com.fenrivex.showcase.dev.fragments.ContentScreens.playerIntent
import com.fenrivex.showcase.dev.fragments.ContentScreens.shown
import com.fenrivex.showcase.dev.fragments.ContentScreens.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreTabTest {

    @After
    fun close() = AppHost.close()
    /**
     * Pages are expected under this base URL at /pages/<name>.html.
     */
    private val base = AppHost.server.baseUrl()

    @Test
    fun theMoreTabListsTheCollectionsAfterTheFourth() {
        val main = more()

        assertEquals(listOf("Extras", "Legal", "Shop app", "Manual"), titles(list(main)))
    }

    @Test
    fun aDocumentsItemOpensItsListAndBackReturnsToMore() {
        val main = more()

        open(main, "Extras")
        assertTrue(shown(main) is DocumentsFragment)
        card(main, "Recipe Booklet")
        assertEquals("Extras", title(main))

        // On a collection opened from More, the top bar's action view acts as back; after the
        // looper drains, the More list and its title return.
        main.findViewById<android.view.View>(R.id.topBarActionView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(main) is MoreFragment)
        assertEquals("More titles", title(main))
    }

    @Test
    fun aWebviewItemShowsItsPage() {
        val main = more()

        open(main, "Legal")

        // The cast fails the test if anything but a WebFragment is shown.
        val web = (shown(main) as WebFragment).requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("$base/pages/legal.html", shadowOf(web).lastLoadedUrl)
        assertEquals("Legal", title(main))
    }

    @Test
    fun aDocumentviewItemOpensItsDocumentInThePlayer() {
        val main = more()

        open(main, "Manual")

        lateinit var intent: android.content.Intent
        ContentScreens.waitFor { playerIntent(main)?.also { intent = it } != null }
        assertEquals("d-summer", openedDocument(intent)!!.document_id)
    }

    private fun more(): MainActivity_Dynamic {
        val main = mainScreen("wide-kiosk")
        tab(main, "More titles")
        return main
    }

    companion object {
        fun list(main: MainActivity_Dynamic): ListView {
            // The safe casts yield 0 while another fragment is shown or its view is not yet
            // created, so the wait only ends once the More list has laid out at least one row.
            ContentScreens.waitFor { ((shown(main) as? MoreFragment)?.view?.findViewById<ListView>(R.id.moreListView)?.childCount ?: 0) > 0 }
            return shown(main)!!.requireView().findViewById(R.id.moreListView)
        }

        /**
         * Reads the rows that are laid out as children, not the adapter, so only visible rows
         * count.
         */
        fun titles(list: ListView) =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_more_title).text.toString() }

        fun title(main: MainActivity_Dynamic) = main.findViewById<TextView>(R.id.topBarTitle).text.toString()

        fun open(main: MainActivity_Dynamic, title: String) {
            val list = list(main)
            // Precondition: the title must be among the listed rows, since indexOf gives -1 for
            // one that is not.
            val position = titles(list).indexOf(title)
            list.performItemClick(list.getChildAt(position), position, position.toLong())
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
