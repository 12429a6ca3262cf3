package com.fenrivex.showcase.dev.fragments

import android.view.View
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.fragments.ContentScreens.card
import com.fenrivex.showcase.dev.fragments.ContentScreens.documentsList
import com.fenrivex.showcase.dev.fragments.ContentScreens.mainScreen
import com.fenrivex.showcase.dev.fragments.ContentScreens.openedDocument
import com.fenrivex.showcase.dev.fragments.ContentScreens.playerIntent
import com.fenrivex.showcase.dev.fragments.ContentScreens.serverPdf
import com.fenrivex.showcase.dev.fragments.ContentScreens.storedPdf
import com.fenrivex.showcase.dev.global.utils.FileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentsTabTest {
    private val server = AppHost.server

    @Test
    fun aDocumentsTabListsItsSectionsWithCoversAndBadges() {
        val main = mainScreen()
        val list = documentsList(main)

        val texts = AppHost.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Latest issues", "This season's magazines", "Spring Issue", "Summer Issue", "Archive")))
        assertEquals("1", card(main, "Spring Issue").newBadge.text.toString())
        assertEquals(View.GONE, card(main, "Summer Issue").newBadge.visibility)
        assertTrue(server.requests().any { it.path.endsWith("/d-spring.png") })
    }

    @Test
    fun downloadShowsProgressStoresTheFileEncryptedAndOpensThePlayer() {
        val main = mainScreen()
        val summer = card(main, "Summer Issue")

        summer.download.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, card(main, "Summer Issue").progress.visibility)

        lateinit var intent: android.content.Intent
        AppHost.idleUntil { playerIntent(main)?.also { intent = it } != null }
        assertEquals("d-summer", openedDocument(intent)!!.document_id)
        assertArrayEquals(serverPdf("d-summer"), storedPdf("d-summer"))
        assertTrue(File(FileUtils.getPdfFilesDir(), "d-summer").isDirectory)
    }
}
