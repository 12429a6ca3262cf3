/*
 * Robolectric tests of the settings pane in the main screen's drawer. Each test first calls
 * settingsScreen, which opens the main screen, switches to Wi-Fi, stores a login and a push token,
 * writes one file into the PDF directory and then opens the settings menu entry. The tests then
 * read the pane's TextViews, the clipboard, the reset dialog and the stored state. AppHost.close
 * runs after every test.
 */
package com.fenrivex.showcase.dev.navigationClasses

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.TranslationId
import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingTest {

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    fun close() = AppHost.close()
    private val server = AppHost.server
    /**
     * Declared with a getter, so each use reads AppDependencyInjector.INSTANCE.authRepository
     * again instead of keeping the repository captured when the test object was built.
     */
    private val auth get() = AppDependencyInjector.INSTANCE.authRepository

    @Test
    fun settingsShowTheConnectionTheMemberThePublicationsTheVersionAndTheToken() {
        val main = settingsScreen()

        // "WLAN" follows from the Drivewer.wifi call in settingsScreen, and "reader" is the fourth
        // argument of the LoginCredentials stored there.
        assertEquals("WLAN", text(main, R.id.tv_setting_connection))
        assertEquals("reader", text(main, R.id.tv_setting_logged_in_as))
        // settingsScreen writes exactly one file, d-spring, into the PDF directory, and this count
        // is expected to be 1.
        assertEquals("1", text(main, R.id.tv_setting_loaded_publications))
        // The available count is compared with the current size of the documents table, not with a
        // fixed number.
        assertEquals(AppDatabase.getInstance().documentsDao.all.size.toString(), text(main, R.id.tv_setting_available_publications))
        assertEquals("25.0.0 (516)", text(main, R.id.tv_setting_version))
        assertEquals("push-token-1", text(main, R.id.tv_setting_apns_token))
        assertEquals("Push token", text(main, R.id.tv_setting_apns_token_title))
    }

    @Test
    fun theAdvancedPaneShowsTheKioskIdAndALongPressCopies() {
        val main = settingsScreen()
        // The advanced pane starts hidden. Clicking its header row is what makes the kiosk id
        // field visible.
        assertFalse(main.findViewById<View>(R.id.ll_settings_advance).isShown)

        main.findViewById<View>(R.id.rl_navigation_setting_advanced).performClick()
        val uuid = main.findViewById<EditText>(R.id.et_setting_kiosk_uuid)
        assertTrue(uuid.isShown)
        assertEquals("YOUR_DEFAULT_KIOSK_ID", uuid.text.toString())

        // A long press copies the field's text to the clipboard. The second long press, on the
        // token, replaces that clip, so each assertion reads the latest copy.
        uuid.performLongClick()
        assertEquals("YOUR_DEFAULT_KIOSK_ID", clip(main))
        main.findViewById<View>(R.id.tv_setting_apns_token).performLongClick()
        assertEquals("push-token-1", clip(main))
    }

    @Test
    fun resetClearsTheAppsDataAndClosesIt() {
        val main = settingsScreen()
        main.findViewById<View>(R.id.rl_navigation_setting_advanced).performClick()

        // Reset asks for confirmation in an alert dialog. The test presses its positive button,
        // then lets the queued work run before checking the results.
        main.findViewById<View>(R.id.rl_reset_setting).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { true }

        assertTrue(main.isFinishing)
        assertFalse(auth.getLoginCredentials().isLoggedIn)
        assertEquals(null, auth.getLastSyncTime())
        // listFiles() returns null if the directory is missing, and the !! then fails the test. An
        // existing but empty directory gives 0.
        assertEquals(0, FileUtils.getPdfFilesDir().listFiles()!!.size)
        assertEquals(0, AppDatabase.getInstance().documentsDao.all.size)
        assertEquals(0, AppDatabase.getInstance().subscriptionsDao.all.size)
    }

    /**
     * The credentials, the token and the PDF file are all saved before the settings entry is
     * opened, so the pane has them to show when it appears.
     */
    private fun settingsScreen(): MainActivity_Dynamic {
        val main = Drawer.mainScreen()
        Drawer.wifi()
        auth.saveLoginCredentials(LoginCredentials("101", "", "", "reader", "reader-pass", "", "token-reader", true))
        auth.saveDevicePushToken("push-token-1")
        File(FileUtils.getPdfFilesDir(), "d-spring").writeText("encrypted")
        Drawer.open(main, TranslationId.menu_settings_button)
        // Checks that the settings layout is visible before returning, so each test starts from a
        // shown pane.
        assertTrue(main.findViewById<View>(R.id.ll_navigation_setting).isShown)
        return main
    }

    private fun text(main: MainActivity_Dynamic, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Reads the text of item 0 of the primary clip. If nothing was ever copied, primaryClip is
     * null and the !! fails the test.
     */
    private fun clip(main: MainActivity_Dynamic) =
        (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
}
