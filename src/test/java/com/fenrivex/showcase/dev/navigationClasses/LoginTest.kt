/*
 * Tests the login form reached from the drawer: logging in, how the password is stored, a rejected
 * password, a failed access tag fetch, logging out and logging in again after a reset. The login
 * helper records the server's request count before tapping the button and waits until a later
 * request has gone out and the progress dialog is gone. A successful login or a logout restarts
 * the main screen, and AppHost.mainScreen waits for that new screen, on which later steps act.
 */
package com.fenrivex.showcase.dev.navigationClasses

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.TranslationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server
    /**
     * Looked up on each use, so every check reads the repository's current credentials rather than
     * a copy taken earlier.
     */
    private val auth get() = AppDependencyInjector.INSTANCE.authRepository
    private val db get() = AppDatabase.getInstance()

    @Test
    fun aMemberLogsInAndTheMainScreenRestartsWithTheirAccess() {
        val main = loginScreen()
        assertEquals("Log in", button(main).text.toString())
        val sent = server.requests().size

        login(main, "reader", "reader-pass")
        val restarted = AppHost.mainScreen(main)

        // Dropping the requests sent before the login leaves only those the login caused.
        val asked = server.requests().drop(sent)
        // The authentication request must carry exactly these three query parameters.
        assertEquals(mapOf("username" to "reader", "password" to "reader-pass", "app_platform" to "android"),
            asked.first { it.path.endsWith("/authentication") }.query)
        assertTrue(asked.any { it.path == "/kiosk/YOUR_DEFAULT_KIOSK_ID/access_tags" })
        assertTrue(auth.getLoginCredentials().isLoggedIn)
        assertEquals("reader", auth.getLoginCredentials().username)
        assertEquals(listOf("premium"), db.accessTagsDao.all)
        // The tab bar of the restarted screen is expected to show these five tabs.
        assertEquals(listOf("Magazines", "Reports", "Guide", "News", "More titles"), Drawer.tabs(restarted))
        Drawer.open(restarted, TranslationId.menu_login_button)
        assertEquals("Log out", button(restarted).text.toString())
        // While logged in, the username field is disabled and the button offers logout.
        assertFalse(restarted.findViewById<EditText>(R.id.userNameView).isEnabled)
    }

    @Test
    fun theSavedPasswordIsKeptEncryptedAndAPlainOneSavedBeforeStillReads() {
        val main = loginScreen()
        login(main, "reader", "reader-pass")
        val restarted = AppHost.mainScreen(main)

        val saved = AppHost.app.getSharedPreferences("registered", Context.MODE_PRIVATE)
        // No stored preference value may contain the plain password.
        assertFalse(saved.all.values.any { it.toString().contains("reader-pass") })
        Drawer.open(restarted, TranslationId.menu_login_button)
        // The form still shows the plain password, so it is decrypted when read back.
        assertEquals("reader-pass", restarted.findViewById<EditText>(R.id.passwordView).text.toString())

        // An unencrypted password is written straight into the store, and commit writes it before
        // the read below, which is expected to return it unchanged.
        saved.edit().clear().putString("password", "older-pass").putBoolean("isRegistered", true).commit()
        assertEquals("older-pass", auth.getLoginCredentials().password)
    }

    @Test
    fun aWrongPasswordShowsTheErrorToast() {
        val main = loginScreen()

        login(main, "anna@example.com", "open sesam")

        assertEquals("Username and password incorrect", ShadowToast.getTextOfLatestToast())
        assertFalse(auth.getLoginCredentials().isLoggedIn)
        assertTrue(button(main).isEnabled)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun whenTheAccessTagsCannotBeFetchedTheButtonStillReadsLogOut() {
        val main = loginScreen()
        // The try and finally restore the endpoint even if the login or the wait fails.
        server.setUnavailable("/kiosk/YOUR_DEFAULT_KIOSK_ID/access_tags", true)
        try {
            login(main, "anna@example.com", "open sesame")
            AppHost.idleUntil { ShadowToast.showedToast("Server not responding") }
        } finally {
            server.setUnavailable("/kiosk/YOUR_DEFAULT_KIOSK_ID/access_tags", false)
        }

        assertTrue(auth.getLoginCredentials().isLoggedIn)
        assertEquals("Log out", button(main).text.toString())
    }

    @Test
    fun logoutClearsTheCredentialsTheTagsAndTheDownloads() {
        val main = loginScreen()
        login(main, "reader", "reader-pass")
        val restarted = AppHost.mainScreen(main)
        // A placeholder file stands for a downloaded document under its id, so its deletion on
        // logout can be checked.
        val pdf = File(FileUtils.getPdfFilesDir(), "d-spring").apply { writeText("encrypted") }

        Drawer.open(restarted, TranslationId.menu_login_button)
        button(restarted).performClick()
        // Logout restarts the main screen, and the checks run once the new one is up.
        AppHost.mainScreen(restarted)

        assertFalse(auth.getLoginCredentials().isLoggedIn)
        assertEquals(emptyList<String>(), db.accessTagsDao.all)
        assertFalse(pdf.exists())
    }

    @Test
    fun afterAResetTheLoginButtonLogsInAgain() {
        val main = loginScreen()
        login(main, "reader", "reader-pass")
        val restarted = AppHost.mainScreen(main)
        // An active Wi-Fi network is set before the settings flow is opened.
        Drawer.wifi()
        Drawer.open(restarted, TranslationId.menu_settings_button)
        restarted.findViewById<View>(R.id.rl_navigation_setting_advanced).performClick()
        restarted.findViewById<View>(R.id.rl_reset_setting).performClick()
        // Confirms the reset in its dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // A fresh main screen from the launcher, with the login form opened again.
        val again = loginScreen()
        assertEquals("Log in", button(again).text.toString())
        login(again, "reader", "reader-pass")

        assertTrue(auth.getLoginCredentials().isLoggedIn)
    }

    private fun loginScreen(): MainActivity_Dynamic {
        val main = Drawer.mainScreen()
        Drawer.open(main, TranslationId.menu_login_button)
        return main
    }

    private fun button(main: MainActivity_Dynamic) = main.findViewById<Button>(R.id.btnLoginLogout)

    /**
     * The count is taken right before the tap, so the wait only ends on a request sent after it.
     */
    private fun login(main: MainActivity_Dynamic, username: String, password: String) {
        main.findViewById<EditText>(R.id.userNameView).setText(username)
        main.findViewById<EditText>(R.id.passwordView).setText(password)
        val sent = server.requests().size
        button(main).performClick()
        Drawer.answered(sent)
    }
}
