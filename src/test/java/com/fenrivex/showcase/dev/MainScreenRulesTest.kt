/*
 * Runs the real app under Robolectric against the shared kiosk server to check main-screen rules.
 * These cover which tabs appear and which fragment and collection each shows, the drawer and
 * burger, badge refresh, the scan row, synchronize failures and push-token handling. Each test
 * starts the main screen through MainScreen, some after first saving a kiosk hash. AppHost.close
 * then ends the test, so its leftover frames and windows do not reach the next test.
 */
package com.fenrivex.showcase.dev

import android.content.pm.PackageManager
import android.view.View
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.fragments.AppViewFragment
import com.fenrivex.showcase.dev.fragments.ContentScreens
import com.fenrivex.showcase.dev.fragments.DocumentsFragment
import com.fenrivex.showcase.dev.global.Global_function
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity
import com.fenrivex.showcase.dev.push_notification.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class MainScreenRulesTest {
    /**
     * Reading AppHost.server here starts the lazy server before any test launches the app.
     */
    private val server = AppHost.server
    private val strings get() = AppStrings.instance

    @After
    fun close() = AppHost.close()
    /**
     * A getter, so each use reads whatever repository the injector holds at that moment.
     */
    private val auth get() = AppDependencyInjector.INSTANCE.authRepository

    @Test
    fun aDocumentviewCollectionWithoutItsDocumentGetsNoTabAndTheOtherTabsKeepTheirFragments() {
        // Saved before start, so the app loads this kiosk instead of the default one.
        auth.saveKioskHash("menuless-kiosk")
        val main = MainScreen.start()

        assertEquals(listOf("Reports", "News", "Shop", "Magazines"), MainScreen.tabs(main))
        MainScreen.tap(main, "Shop")
        MainScreen.assertShown(main, AppViewFragment::class.java, "Shop")
        MainScreen.tap(main, "Magazines")
        MainScreen.assertShown(main, DocumentsFragment::class.java, "Magazines")
        // The Magazines tab must still carry its own collection id, not one shifted by the
        // collection that got no tab.
        assertEquals("c-magazines", MainScreen.shown(main)!!.requireArguments().getString("collection_id"))
    }

    @Test
    fun aDocumentsTabKeepsItsCollectionWhenACollectionBeforeItIsEmptiedLater() {
        val main = MainScreen.start()
        ContentScreens.documentsList(main)
        val documents = AppDatabase.getInstance().documentsDao
        // Empties the magazines collection after the tabs are built. The Reports tab must keep its
        // own id, not take a neighbour's.
        documents.getAll().filter { it.collection_id == "c-magazines" }.forEach { documents.delete(it) }

        MainScreen.tap(main, "Reports")
        assertEquals("c-reports", MainScreen.shown(main)!!.requireArguments().getString("collection_id"))
    }

    @Test
    fun afterAnItemOpenedFromMoreTheBurgerOfAnotherTabOpensTheDrawer() {
        val main = MainScreen.start()
        MainScreen.tap(main, "More titles")
        val more = main.findViewById<ListView>(R.id.moreListView)
        // Clicks the first row of the More list through the adapter's own view. settle then lets
        // the resulting frames run before the tab switch.
        more.performItemClick(more.adapter.getView(0, null, more), 0, 0)
        AppHost.settle()

        MainScreen.tap(main, "News")
        // No assertion follows, so the test fails only if tapping the tab or opening the drawer
        // throws.
        MainScreen.openDrawer(main)
    }

    @Test
    fun withTheMenuOffTheBurgerIsHiddenAndTheDrawerLocked() {
        auth.saveKioskHash("menuless-kiosk")
        val main = MainScreen.start()

        assertEquals(View.GONE, main.findViewById<View>(R.id.topBarActionView).visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun openingANewDocumentOfTheFourthTabRefreshesItsBadge() {
        auth.saveKioskHash("menuless-kiosk")
        val main = MainScreen.start()
        // Badges are read per tab, in tab order, and only the fourth tab starts with one.
        assertEquals(listOf("", "", "", "1"), MainScreen.badges(main))

        Global_function.updateNotificationBadges(AppDatabase.getInstance().documentsDao.getByDocumentId("d-spring"), main, 4)

        assertEquals(listOf("", "", "", ""), MainScreen.badges(main))
    }

    @Test
    fun theScanRowIsListedOnADeviceWithACamera() {
        // Set before the screen starts, so the drawer is built on a device that reports a camera.
        // The scan row must then be the drawer's last row.
        shadowOf(AppHost.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val main = MainScreen.start()

        assertEquals(strings[TranslationId.menu_scan_code_button], MainScreen.rows(MainScreen.openDrawer(main)).last())
    }

    @Test
    fun aFailedSynchronizeSaysWhy() {
        val main = MainScreen.start()
        val menu = MainScreen.openDrawer(main)
        val synchronize = strings[TranslationId.menu_synchronize_button]

        // The port is kept so the server restarts on the same one, since the app holds the base
        // URL it read when it first loaded.
        val port = URI(server.baseUrl()).port
        server.stop()
        try {
            MainScreen.click(menu, synchronize)
            AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == strings[TranslationId.error_no_network_message] }
        } finally {
            // Restarted in finally, so later steps and later tests still have a server.
            server.start(port)
        }

        // With an unknown kiosk, synchronize must show the no-collections alert. The default hash
        // is saved back before the next step.
        auth.saveKioskHash("no-such-kiosk")
        MainScreen.click(menu, synchronize)
        AppHost.idleUntil { alert() == strings[TranslationId.documents_no_collections_error_message] }
        auth.saveKioskHash("YOUR_DEFAULT_KIOSK_ID")

        // While /kiosk/ is unavailable, synchronize must show the generic synchronization-failed
        // alert instead.
        server.setUnavailable("/kiosk/", true)
        try {
            MainScreen.click(menu, synchronize)
            AppHost.idleUntil { alert() == strings[TranslationId.error_synchronization_failed] }
        } finally {
            server.setUnavailable("/kiosk/", false)
        }

        // With the kiosk expired, synchronize must start the no-active-plan screen instead of
        // showing an alert.
        server.setExpired("YOUR_DEFAULT_KIOSK_ID", true)
        try {
            MainScreen.click(menu, synchronize)
            assertTrue(AppHost.next(main) is NoActivePlanComposeActivity)
        } finally {
            server.setExpired("YOUR_DEFAULT_KIOSK_ID", false)
        }
    }

    @Test
    fun aNewTokenIsStoredAndTheMainScreenSubscribesToTheGlobalTopic() {
        MainScreen.start()

        // Builds the messaging service and hands it a token directly. settle lets the resulting
        // work run before the stored token and the subscription log line are checked.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-2")
        AppHost.settle()

        assertEquals("token-2", auth.getDevicePushToken())
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").any { it.msg == "Subscribed to topic global" })
    }

    /**
     * Message of the newest alert dialog, or null before any dialog has been shown.
     */
    private fun alert(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }
}
