/*
 * Robolectric tests of the documents tab. They cover its sections, cards and badges, the grid's
 * column count on rotation, and a rotation while a rebuild is blocked on the database. Downloading
 * is checked to store the file encrypted and open the player, then opening from the cover,
 * deleting, and reloading after a checksum change. Pull-to-refresh is checked for refetching, for
 * pruning a section style the collection no longer has, for handling a failed fetch and for
 * restarting a cancelled download. pull imitates the swipe gesture, and awaitPlayer waits for the
 * player intent.
 */
package com.fenrivex.showcase.dev.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.fragments.ContentScreens.card
import com.fenrivex.showcase.dev.fragments.ContentScreens.cards
import com.fenrivex.showcase.dev.fragments.ContentScreens.documentsList
import com.fenrivex.showcase.dev.fragments.ContentScreens.mainScreen
import com.fenrivex.showcase.dev.fragments.ContentScreens.openedDocument
import com.fenrivex.showcase.dev.fragments.ContentScreens.playerIntent
import com.fenrivex.showcase.dev.fragments.ContentScreens.serverPdf
import com.fenrivex.showcase.dev.fragments.ContentScreens.shown
import com.fenrivex.showcase.dev.fragments.ContentScreens.storedPdf
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerActivity
import com.fenrivex.showcase.dev.pojo.SectionUiPojo
import com.fenrivex.showcase.dev.pojo.Section_pojo
import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class DocumentsTabTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server
    private val db get() = AppDatabase.getInstance()

    @Test
    fun aDocumentsTabListsItsSectionsWithCoversAndBadges() {
        val main = mainScreen()
        val list = documentsList(main)

        // containsAll, so neither order nor other texts matter.
        assertTrue(AppHost.texts(list).containsAll(listOf("Latest issues", "This season's magazines", "Spring Issue", "Summer Issue")))
        assertEquals("1", card(main, "Spring Issue").newBadge.text.toString())
        assertEquals(View.GONE, card(main, "Summer Issue").newBadge.visibility)
        // The cover image was fetched from the stub server.
        assertTrue(server.requests().any { it.path.endsWith("/d-spring.png") })

        // Scrolls to the last item so the Archive section is laid out.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppHost.texts(list).contains("Archive"))
        val winter = card(main, "Winter Issue")
        // The Winter card exists, but its title and download control are not shown, and Autumn
        // 2000 gets no card at all.
        assertFalse(winter.title.isShown)
        assertFalse(winter.download.isShown)
        assertNull(card(list, "Autumn 2000"))
    }

    @Test
    fun theGridTakesMoreColumnsInLandscape() {
        val main = mainScreen()
        val list = documentsList(main)
        // In portrait, the two cards sit under different parents, that is, in different rows.
        assertNotEquals(card(main, "Spring Issue").root.parent, card(main, "Summer Issue").root.parent)

        // Switches to landscape and passes the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land")
        main.onConfigurationChanged(main.resources.configuration)
        shadowOf(Looper.getMainLooper()).idle()

        // In landscape both cards share one parent row.
        assertEquals(card(list, "Spring Issue")!!.root.parent, card(list, "Summer Issue")!!.root.parent)
    }

    @Test
    fun aTurnWhileTheListIsRebuiltKeepsEverySection() {
        val main = mainScreen()
        val list = documentsList(main)
        val fragment = shown(main) as DocumentsFragment
        // A server update holds the database, so the rebuild waits at its first read.
        val update = db.createSharedTransaction()
        // Starts the rebuild, then blocks on a no-op task submitted to the fragment's private
        // executor before the transaction begins.
        fragment.refreshList()
        (DocumentsFragment::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(fragment) as ExecutorService).submit {}.get()
        update.begin()
        try {
            shadowOf(Looper.getMainLooper()).idle()
            // Waits until some thread is inside handleProductDetails and in SQLiteConnectionPool,
            // that is, until the rebuild is stuck on the held database.
            AppHost.idleUntil {
                Thread.getAllStackTraces().values.any { stack ->
                    stack.any { it.methodName.contains("handleProductDetails") } && stack.any { it.className.endsWith("SQLiteConnectionPool") }
                }
            }
            RuntimeEnvironment.setQualifiers("+land")
            main.onConfigurationChanged(main.resources.configuration)
            shadowOf(Looper.getMainLooper()).idle()
            // Rotating during the stuck rebuild must still leave 4 items.
            assertEquals(4, list.adapter!!.itemCount)
        } finally {
            // Ending the transaction in finally releases the rebuild even if an assertion fails,
            // so the steps that follow don't block.
            update.end()
        }
        documentsList(main)
        // After the rebuild finishes, the count is still 4.
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun downloadShowsProgressStoresTheFileEncryptedAndOpensThePlayer() {
        val main = mainScreen()

        card(main, "Summer Issue").download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The progress view shows while the download runs.
        assertEquals(View.VISIBLE, card(main, "Summer Issue").progress.visibility)

        assertEquals("d-summer", openedDocument(awaitPlayer(main))!!.document_id)
        // The decrypted stored copy must match the server's bytes exactly.
        assertArrayEquals(serverPdf("d-summer"), storedPdf("d-summer"))
    }

    @Test
    fun aDownloadedDocumentOpensFromItsCoverAndDeleteRemovesIt() {
        val main = mainScreen()
        card(main, "Summer Issue").download.performClick()
        awaitPlayer(main)
        // Cleared before the next open, as mainScreen does at start.
        PdfiumPlayerActivity.isOpen = false

        card(main, "Summer Issue").cover.performClick()
        assertEquals("d-summer", openedDocument(awaitPlayer(main))!!.document_id)

        card(main, "Summer Issue").delete.performClick()
        // Confirms the delete in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits until the card's delete control is gone, then checks that the document folder was
        // removed and download shows again.
        AppHost.idleUntil { card(main, "Summer Issue").delete.visibility == View.GONE }
        assertFalse(File(FileUtils.getPdfFilesDir(), "d-summer").exists())
        assertEquals(View.VISIBLE, card(main, "Summer Issue").download.visibility)
    }

    @Test
    fun pullToRefreshFetchesTheCollectionAgainAndRebuildsTheList() {
        val main = mainScreen()
        documentsList(main)
        val summer = db.documentsDao.getByDocumentId("d-summer")
        // Deleting the row locally means only a refetch can bring "Summer Issue" back.
        db.documentsDao.delete(summer)
        val sent = server.requests().size

        pull(main)

        AppHost.idleUntil { card(documentsList(main), "Summer Issue") != null && db.documentsDao.getByDocumentId("d-summer") != null }
        // The refresh refetched this collection path after the count was taken.
        assertTrue(server.requests().drop(sent).any { it.path == "/kiosk/YOUR_DEFAULT_KIOSK_ID/collection/c-magazines" })
    }

    @Test
    fun aRefreshDropsTheStyleOfASectionTheCollectionNoLongerHas() {
        val main = mainScreen()
        documentsList(main)
        // A section and its style that the server's collection does not contain; the refresh must
        // drop the style and still show cards.
        db.sectionDao.insert(Section_pojo().apply { section_id = "s-gone"; collection_id = "c-magazines" })
        db.sectionStyleDao.insert(SectionUiPojo().apply { section_id = "s-gone"; collection_id = "c-magazines" })

        pull(main)

        val view = shown(main)!!.requireView()
        AppHost.idleUntil { !view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing }
        assertNull(db.sectionStyleDao.get("s-gone"))
        assertTrue(cards(view).isNotEmpty())
    }

    @Test
    fun aFailedRefreshStopsTheSpinnersAndKeepsTheList() {
        val main = mainScreen()
        documentsList(main)
        // Requests to the collection path fail until finally restores them, even if the test
        // fails.
        server.setUnavailable("/kiosk/YOUR_DEFAULT_KIOSK_ID/collection/", true)
        try {
            pull(main)
            val view = shown(main)!!.requireView()
            AppHost.idleUntil {
                !view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing &&
                        view.findViewById<View>(R.id.progressBar).visibility != View.VISIBLE
            }
            assertTrue(cards(view).isNotEmpty())
        } finally {
            server.setUnavailable("/kiosk/YOUR_DEFAULT_KIOSK_ID/collection/", false)
        }
    }

    @Test
    fun aChangedChecksumShowsTheReloadBadgeAndReloadDownloadsAgain() {
        val main = mainScreen()
        card(main, "Summer Issue").download.performClick()
        awaitPlayer(main)
        PdfiumPlayerActivity.isOpen = false
        // Stores a different checksum and overwrites the file with three bytes, so the refresh
        // flags the document for reload.
        db.shaChecksumDao.update(db.documentsDao.getByDocumentId("d-summer").apply { sha_checksum = "an older checksum" })
        val file = File(File(FileUtils.getPdfFilesDir(), "d-summer"), "d-summer")
        file.writeBytes(byteArrayOf(1, 2, 3))

        pull(main)
        AppHost.idleUntil { card(main, "Summer Issue").reloadBadge.visibility == View.VISIBLE }
        // Tapping the cover of a flagged card downloads it again before opening.
        card(main, "Summer Issue").cover.performClick()

        assertEquals("d-summer", openedDocument(awaitPlayer(main))!!.document_id)
        assertArrayEquals(serverPdf("d-summer"), storedPdf("d-summer"))
        // The stored checksum becomes the expected value again, and the reload badge is cleared.
        assertEquals("f1c584e343a8c816e4125deb1483af7c557e9e10", db.shaChecksumDao.getSha("d-summer"))
        assertEquals(View.GONE, card(main, "Summer Issue").reloadBadge.visibility)
    }

    @Test
    fun aCancelledDownloadCanStartAgain() {
        val main = mainScreen()
        card(main, "Summer Issue").download.performClick()
        // single fails unless exactly one download task is registered.
        val task = DownloadFileTask.getDownloadFileTasks().values.single()

        task.cancel(true)
        // Waits for the cancelled task to leave the registry before clicking again.
        AppHost.idleUntil { DownloadFileTask.getDownloadFileTasksCount() == 0 }
        card(main, "Summer Issue").download.performClick()

        assertEquals("d-summer", openedDocument(awaitPlayer(main))!!.document_id)
    }

    /**
     * Imitates the swipe by turning the spinner on and calling onRefresh directly.
     */
    private fun pull(main: MainActivity_Dynamic) {
        val fragment = shown(main) as DocumentsFragment
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = true
        fragment.onRefresh()
    }

    /**
     * The intent is captured inside the wait condition. Non-player intents started before it are
     * taken off the queue and lost.
     */
    private fun awaitPlayer(main: MainActivity_Dynamic): Intent {
        lateinit var intent: Intent
        AppHost.idleUntil { playerIntent(main)?.also { intent = it } != null }
        return intent
    }
}
