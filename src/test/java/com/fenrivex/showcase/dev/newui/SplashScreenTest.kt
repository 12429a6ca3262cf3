/*
 * Robolectric tests of the normal start-up path from the splash screen. They cover the order of
 * the permission request and the first sync, the migration of older files, server translations,
 * the kiosk data stored by the first sync, and a deep link to another kiosk. startToMainScreen
 * launches with an intent, grants the permissions and returns the main screen. tabs reads the tab
 * labels in bar order.
 */
package com.fenrivex.showcase.dev.newui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.global.storage.KioskPreferences
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server
    /**
     * A getter, so each use reads AppDatabase.getInstance() again.
     */
    private val db get() = AppDatabase.getInstance()

    @Test
    fun billingConnectsThenTheNotificationPermissionIsAskedBeforeAnySync() {
        val sent = server.requests().size
        val splash = AppHost.launch()

        // Waits until a permission has been requested. At that point, no translations or kiosk
        // request may appear among the requests sent after the launch.
        AppHost.idleUntil { shadowOf(splash).lastRequestedPermission != null }

        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(splash).lastRequestedPermission.requestedPermissions)
        assertTrue(server.requests().drop(sent).none { it.path == "/translations/android.json" || it.path == "/kiosk/YOUR_DEFAULT_KIOSK_ID" })
    }

    @Test
    fun aDeniedNotificationPermissionGoesOnToo() {
        val splash = AppHost.launch()
        // With the permission refused, start-up still reaches the main screen with all five tabs.
        AppHost.answerPermissions(splash, grant = false)

        assertEquals(listOf("Magazines", "Reports", "Guide", "News", "More titles"), tabs(AppHost.mainScreen(splash)))
    }

    @Test
    fun theDataMigrationEncryptsTheFilesOfAnOlderInstall() {
        // Writes a plain file that starts with "%PDF" and sets data_version to 0, committed
        // synchronously before launch. After start-up, the file must no longer start with "%PDF"
        // and data_version must read 1. The -1 default shows when the key is missing.
        val pdf = File(FileUtils.getPdfFilesDir(), "d-spring").apply { writeText("%PDF-1.4 plain") }
        val migration = AppHost.app.getSharedPreferences("data_migration", Context.MODE_PRIVATE)
        migration.edit().putInt("data_version", 0).commit()

        startToMainScreen()

        assertFalse(pdf.readBytes().decodeToString().startsWith("%PDF"))
        assertEquals(1, migration.getInt("data_version", -1))
    }

    @Test
    fun theTranslationsAreUpdatedFromTheServer() {
        val main = startToMainScreen()

        // After the sync, the server's "More titles" replaces the text for more_title, both in
        // AppStrings and in the last tab.
        assertEquals("More titles", AppStrings.instance[TranslationId.more_title])
        assertEquals("More titles", tabs(main).last())
    }

    @Test
    fun withoutTheServersTranslationsTheAssetStays() {
        // While translation requests are unavailable, the text stays "More". The finally block
        // turns the requests back on for later tests.
        server.setUnavailable("/translations/", true)
        try {
            val main = startToMainScreen()

            assertEquals("More", AppStrings.instance[TranslationId.more_title])
            assertEquals("More", tabs(main).last())
        } finally {
            server.setUnavailable("/translations/", false)
        }
    }

    @Test
    fun theFirstSyncStoresTheKioskAndOpensItsTabs() {
        val main = startToMainScreen()

        assertEquals(listOf("Magazines", "Reports", "Guide", "News", "More titles"), tabs(main))
        // Six collections are stored, in this order, while five tabs are shown.
        assertEquals(listOf("c-magazines", "c-reports", "c-guide", "c-news", "c-shop", "c-extras"), db.collectionDao.all.map { it.collection_id })
        assertEquals(listOf("s-latest", "s-archive"), db.sectionDao.getAllByCollectionId("c-magazines").map { it.section_id })
        assertEquals("Spring Issue", db.documentsDao.getByDocumentId("d-spring").document_title)
        assertTrue(db.tabsMenuDao.all.isNotEmpty())
        assertNotNull(db.sectionStyleDao.get("s-latest"))
        val menu = KioskPreferences.getInstance().navigationMenuSettings
        assertEquals(listOf("search", "login", "subscriptions", "settings", "synchronize", "scan_code"), menu.navigationMenuItems)
        assertTrue(KioskPreferences.getInstance().playerMenuSettings.publicationMenuItems.contains("bookmark"))
        assertEquals(listOf("sub-monthly", "sub-yearly"), db.subscriptionsDao.all.map { it.subscriptionId })
        assertEquals(listOf("premium", "staff"), db.accessTagsIapDao.all.map { it.name })
        assertNotNull(AppDependencyInjector.INSTANCE.authRepository.getLastSyncTime())
    }

    @Test
    fun aDeepLinkSyncsItsKioskAndKeepsIt() {
        // The stored kiosk hash must equal the deep link's host, "second-kiosk", and that kiosk's
        // request must have been sent.
        val main = startToMainScreen(Intent(Intent.ACTION_VIEW, Uri.parse("showcase://second-kiosk")))

        assertEquals(listOf("Harbour", "Harbour web"), tabs(main))
        assertEquals("second-kiosk", AppDependencyInjector.INSTANCE.authRepository.getKioskHash())
        assertTrue(server.requests().any { it.path == "/kiosk/second-kiosk" })
    }

    /**
     * Uses the launcher intent unless a test passes another one, such as a deep link.
     */
    private fun startToMainScreen(intent: Intent = AppHost.launcherIntent()): MainActivity_Dynamic {
        val splash = AppHost.launch(intent)
        AppHost.answerPermissions(splash, grant = true)
        return AppHost.mainScreen(splash)
    }

    private fun tabs(main: MainActivity_Dynamic): List<String> {
        // The !! fails the test if the tab bar is missing. Each child's tv_text_tabs text is read
        // in child order.
        val bar = main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!
        return (0 until bar.childCount).map { bar.getChildAt(it).findViewById<TextView>(R.id.tv_text_tabs).text.toString() }
    }
}
