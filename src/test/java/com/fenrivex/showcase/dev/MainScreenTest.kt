/*
 * Robolectric tests drive MainActivity_Dynamic the way a user does: its tab bar and the fragment
 * each tab shows, the drawer menu and its inner settings panes, synchronizing, leaving with Back,
 * and the first resume. The MainScreen object is the driver. It goes from the splash screen with
 * permissions granted to the main screen, then finds tabs and drawer rows by their visible titles
 * and clicks them. Tests that check the network record how many requests the stub server has seen
 * before acting, and then look only at later ones. AppHost.close runs after every test.
 */
package com.fenrivex.showcase.dev

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.fragments.DocumentsFragment
import com.fenrivex.showcase.dev.fragments.MoreFragment
import com.fenrivex.showcase.dev.fragments.WebViewFragment
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerFragment
import com.fenrivex.showcase.dev.pojo.StyleBackgroundColorPojo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * The shared stub server; tests drop the requests counted before their action, so earlier
     * traffic from start-up is ignored.
     */
    private val server = AppHost.server
    /**
     * A getter, so each use reads AppStrings.instance at that moment rather than one captured when
     * the test object was built.
     */
    private val strings get() = AppStrings.instance

    @After
    fun close() = AppHost.close()

    @Test
    fun theTabsShowTheCollectionsAndATapShowsThatTabsFragment() {
        val main = MainScreen.start()
        val style = StyleBackgroundColorPojo.getStyleInstance()

        // All five titles, in the bar's child order.
        assertEquals(listOf("Magazines", "Reports", "Guide", "News", "More titles"), MainScreen.tabs(main))
        // Icons by name: "book", "check"; "newspaper-o" falls back to book (Reports' "shopping-cart" is left out: Robolectric's lookup reads '-' as '_').
        val icons = MainScreen.tabViews(main).map { shadowOf(it.findViewById<ImageView>(R.id.fa_font_tabs).drawable).createdFromResId }
        // filterIndexed drops index 1 (Reports), so the expected list has four icons for tabs 0,
        // 2, 3 and 4.
        assertEquals(listOf(R.drawable.book, R.drawable.check, R.drawable.book, R.drawable.ellipsis_h), icons.filterIndexed { i, _ -> i != 1 })
        // badges gives "" for a badge that is not VISIBLE, so only the first tab shows a count.
        assertEquals(listOf("1", "", "", "", ""), MainScreen.badges(main))
        MainScreen.assertShown(main, DocumentsFragment::class.java, "Magazines")

        MainScreen.tap(main, "Reports")
        MainScreen.assertShown(main, DocumentsFragment::class.java, "Reports")
        // The selected tab takes the style's active text colour and every other tab the inactive
        // one.
        assertEquals(style.tabs_active_text_color, MainScreen.tabText(main, "Reports").currentTextColor)
        assertEquals(style.tabs_inactive_text_color, MainScreen.tabText(main, "Magazines").currentTextColor)

        MainScreen.tap(main, "Guide")
        // assertShown can't be used here because it requires a visible top bar, and the Guide tab
        // hides it.
        assertEquals(PdfiumPlayerFragment::class.java, MainScreen.shown(main)?.javaClass)
        assertEquals(View.GONE, main.findViewById<View>(R.id.topBarView).visibility)

        MainScreen.tap(main, "News")
        MainScreen.assertShown(main, WebViewFragment::class.java, "News")
        MainScreen.tap(main, "More titles")
        MainScreen.assertShown(main, MoreFragment::class.java, "More titles")
        // Tapping the already selected "More titles" tab again brings back the previous tab's
        // fragment, News.
        MainScreen.tap(main, "More titles")
        MainScreen.assertShown(main, WebViewFragment::class.java, "News")
    }

    @Test
    fun theDrawerListsTheKiosksMenuAndItsRowsOpenTheInnerPaneThatBackCloses() {
        // A connected Wi-Fi NetworkInfo is installed as the active network before start, so the
        // screen opens online.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // Sets the type name field by reflection so that code reading the network's type name sees
        // "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(AppHost.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        val main = MainScreen.start()
        val menu = MainScreen.openDrawer(main)

        // Five rows in this order. Only the first four open a pane, which is why synchronize is
        // missing from panes.
        assertEquals(listOf(TranslationId.menu_search_button, TranslationId.menu_login_button, TranslationId.menu_subscriptions_button,
            TranslationId.menu_settings_button, TranslationId.menu_synchronize_button).map { strings[it] }, MainScreen.rows(menu))
        val panes = listOf(
            Triple(TranslationId.menu_search_button, TranslationId.search_title, R.id.ll_navigation_search),
            Triple(TranslationId.menu_login_button, TranslationId.login_title, R.id.ll_navigation_login),
            Triple(TranslationId.menu_subscriptions_button, TranslationId.subscriptions_title, R.id.ll_navigation_subscription),
            Triple(TranslationId.menu_settings_button, TranslationId.settings_title, R.id.ll_navigation_setting))
        // Each round relies on the previous back press having shown nav_view again, so the order
        // of opening and closing matters.
        for ((row, title, pane) in panes) {
            MainScreen.click(menu, strings[row])
            assertTrue(main.findViewById<View>(R.id.settings_navigation_view).isShown)
            assertFalse(main.findViewById<View>(R.id.nav_view).isShown)
            assertEquals(strings[title], main.findViewById<TextView>(R.id.tv_header_title).text.toString())
            assertTrue(main.findViewById<View>(pane).isShown)

            // The header's back control hides the inner pane and returns to the main drawer list.
            main.findViewById<View>(R.id.tv_header_back).performClick()
            assertTrue(main.findViewById<View>(R.id.nav_view).isShown)
            assertFalse(main.findViewById<View>(R.id.settings_navigation_view).isShown)
        }
    }

    @Test
    fun synchronizeRunsUnderAProgressDialogAndRestartsTheMainScreen() {
        val main = MainScreen.start()
        val menu = MainScreen.openDrawer(main)
        val sent = server.requests().size

        // idle = false keeps the looper from running the queued work, so the progress dialog is
        // still caught while it shows.
        MainScreen.click(menu, strings[TranslationId.menu_synchronize_button], idle = false)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)

        // Synchronizing ends in a fresh MainActivity_Dynamic, with the old one finishing and the
        // dialog dismissed.
        assertTrue(AppHost.next(main) is MainActivity_Dynamic)
        assertTrue(main.isFinishing)
        assertFalse(progress.isShowing)
        // A kiosk request must be among those sent after the click.
        assertTrue(server.requests().drop(sent).any { it.path == "/kiosk/YOUR_DEFAULT_KIOSK_ID" })
    }

    /**
     * onBackPressed is deprecated, but the test calls it directly.
     */
    @Suppress("DEPRECATION")
    @Test
    fun theFirstBackShowsAToastAndTheSecondFinishes() {
        val main = MainScreen.start()

        // The first press only toasts. The second, right after it, finishes the activity.
        main.onBackPressed()
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theFirstResumeSendsTheDeviceTokenAndClearsTheNotifications() {
        val notifications = AppHost.app.getSystemService(NotificationManager::class.java)
        // A notification is posted before start so that its removal on the first resume can be
        // checked.
        notifications.notify(1, Notification.Builder(AppHost.app, "news").setSmallIcon(R.drawable.book).setContentTitle("New issue").build())
        val sent = server.requests().size

        MainScreen.start()
        // Waits until the device POST has reached the server, since it is sent asynchronously.
        AppHost.idleUntil { devicePosts(sent).isNotEmpty() }

        val token = AppDependencyInjector.INSTANCE.authRepository.getDevicePushToken()
        assertTrue(token.isNotEmpty())
        // A list of exactly one form, so a repeated or missing POST fails.
        assertEquals(listOf(mapOf("device_token" to token, "app_platform" to "android", "enabled" to "true")), devicePosts(sent).map { it.form })
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    /**
     * POSTs to the kiosk's devices path that came after the first sent requests.
     */
    private fun devicePosts(sent: Int) =
        server.requests().drop(sent).filter { it.method == "POST" && it.path == "/kiosk/YOUR_DEFAULT_KIOSK_ID/devices" }
}

/** The main screen as a user reaches and works it: from the launcher, its tabs, its drawer. */
object MainScreen {

    /**
     * Launches the splash screen, grants the permission request and returns the main screen
     * reached from it.
     */
    fun start(): MainActivity_Dynamic {
        val splash = AppHost.launch()
        AppHost.answerPermissions(splash, grant = true)
        return AppHost.mainScreen(splash)
    }

    /**
     * Tabs are the direct children of ll_dynamic_tabs, in display order. The !! throws if the bar
     * is missing.
     */
    fun tabViews(main: MainActivity_Dynamic): List<View> {
        val bar = main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!
        return (0 until bar.childCount).map { bar.getChildAt(it) }
    }

    fun tabs(main: MainActivity_Dynamic) = tabViews(main).map { it.findViewById<TextView>(R.id.tv_text_tabs).text.toString() }

    /**
     * An unknown title gives indexOf -1, and indexing the list at -1 throws.
     */
    fun tabText(main: MainActivity_Dynamic, title: String): TextView =
        tabViews(main)[tabs(main).indexOf(title)].findViewById(R.id.tv_text_tabs)

    /**
     * A badge that is hidden or gone reads as "", so each tab has an entry.
     */
    fun badges(main: MainActivity_Dynamic) = tabViews(main).map { tab ->
        tab.findViewById<TextView>(R.id.tv_notifications_tab).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    }

    fun tap(main: MainActivity_Dynamic, title: String) {
        tabViews(main)[tabs(main).indexOf(title)].performClick()
        // Settles after the click so that the fragment transaction has run before callers assert.
        AppHost.settle()
    }

    fun shown(main: MainActivity_Dynamic): Fragment? = main.supportFragmentManager.findFragmentById(R.id.frame_container)

    /**
     * Checks the fragment class in frame_container, a visible top bar and its title.
     */
    fun assertShown(main: MainActivity_Dynamic, type: Class<out Fragment>, title: String) {
        assertEquals(type, shown(main)?.javaClass)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.topBarView).visibility)
        assertEquals(title, main.findViewById<TextView>(R.id.topBarTitle).text.toString())
    }

    /** Taps the burger and draws frames, as the display would, until the drawer has slid open. */
    fun openDrawer(main: MainActivity_Dynamic): ListView {
        main.findViewById<View>(R.id.topBarActionView).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // A 1×1 bitmap is used only as a draw target, so decorView.draw runs the drawing passes.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Each round moves the main looper clock 16 ms and draws one frame, until the START drawer
        // reports open or the limit of 5_000 passed to idleUntil is reached.
        AppHost.idleUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            main.window.decorView.draw(frame)
            drawer.isDrawerOpen(GravityCompat.START)
        }
        return main.findViewById(R.id.navigationListView)
    }

    /**
     * Builds each row from the adapter with no convertView, so rows that are off screen are read
     * too.
     */
    fun rows(menu: ListView) =
        (0 until menu.adapter.count).map { menu.adapter.getView(it, null, menu).findViewById<TextView>(R.id.tv_more_title).text.toString() }

    fun click(menu: ListView, row: String, idle: Boolean = true) {
        val at = rows(menu).indexOf(row)
        // Uses the row index as both position and id.
        menu.performItemClick(menu.adapter.getView(at, null, menu), at, at.toLong())
        if (idle) shadowOf(Looper.getMainLooper()).idle()
    }
}
