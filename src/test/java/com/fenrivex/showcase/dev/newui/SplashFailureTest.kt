/*
 * Robolectric tests of app start-up when something goes wrong: an expired kiosk, a stopped server
 * on the first or a later launch, a dropped billing connection, and a notification permission that
 * is denied. Compose buttons are found by walking the window's views down to a Compose root, then
 * searching its merged semantics nodes for a clickable node with the given text. click then
 * invokes that node's OnClick action directly. serverDown stops the test server around a block and
 * restarts it on the same port.
 */
package com.fenrivex.showcase.dev.newui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.billing.AppBillingProvider
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class SplashFailureTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server

    @Before
    fun grantNotifications() {
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun anExpiredKioskOpensNoActivePlanWhoseTryAgainOpensTheMainScreenOnceTheKioskIsValid() {
        // The stored kiosk hash is one the server reports as expired, so the launched app's next
        // activity is the no-plan screen.
        AppDependencyInjector.INSTANCE.authRepository.saveKioskHash("expired-kiosk")
        val noPlan = AppHost.next(AppHost.launch())
        assertTrue(noPlan is NoActivePlanComposeActivity)

        val asked = server.requests().size
        click(noPlan, "Try again")
        // Waits for two things: a new request, and the "Try again" button losing its Disabled
        // property. Together these show the retry has finished. Since the kiosk is still expired,
        // no activity may have been started.
        AppHost.idleUntil { server.requests().size > asked && button(noPlan, "Try again")?.config?.getOrNull(SemanticsProperties.Disabled) == null }
        assertNull(shadowOf(noPlan).nextStartedActivity)

        // The finally block sets the kiosk back to expired even if an assertion fails, so later
        // tests find the server as this test found it.
        server.setExpired("expired-kiosk", false)
        try {
            click(noPlan, "Try again")
            val main = AppHost.next(noPlan)
            assertTrue(main is MainActivity_Dynamic)
            AppHost.idleUntil { "Closed" in AppHost.texts(main) }
        } finally {
            server.setExpired("expired-kiosk", true)
        }
    }

    @Test
    fun withNoServerOnTheFirstSyncTryAgainSucceedsOnceTheServerIsUp() {
        // Launches and waits for the "Try again" button while the server is stopped. serverDown
        // restarts the server before the click, so the retry reaches the main screen.
        val splash = serverDown { AppHost.launch().also { AppHost.idleUntil { button(it, "Try again") != null } } }
        // The first argument is the failure message, so a failed check prints all texts shown on
        // the splash screen.
        assertTrue(AppHost.texts(splash).toString(), AppHost.texts(splash).any { it.startsWith("No internet connection") })

        click(splash, "Try again")
        assertTrue(AppHost.next(splash) is MainActivity_Dynamic)
    }

    @Test
    fun withNoServerAfterAnEarlierSyncTheAppOpensWithWhatItStored() {
        // A first launch with the server up completes a sync. The second launch, with the server
        // stopped, must still reach the main screen and show "Magazines".
        assertTrue(AppHost.next(AppHost.launch()) is MainActivity_Dynamic)

        val main = serverDown { AppHost.next(AppHost.launch()) }
        assertTrue(main is MainActivity_Dynamic)
        AppHost.idleUntil { "Magazines" in AppHost.texts(main) }
    }

    @Test
    fun neitherADroppedPlayConnectionNorANotificationPermissionDeniedForGoodKeepsTheAppFromStarting() {
        // Calls the billing disconnect callback directly on the provider returned by getInstance.
        AppBillingProvider.getInstance(AppHost.app).onBillingServiceDisconnected()
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = AppHost.launch()
        AppHost.idleUntil { shadowOf(splash).lastRequestedPermission != null }
        val request = shadowOf(splash).lastRequestedPermission
        // Answers the permission request with PERMISSION_DENIED. The started intent checked next
        // carries the action an Activity uses to ask for permissions.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).nextStartedActivity.action)

        assertTrue(AppHost.next(splash) is MainActivity_Dynamic)
    }

    /**
     * Reads the port before stopping the server and restarts it on that same port, so URLs built
     * from the earlier base URL still work. The finally block restarts the server even if the
     * block throws. For example, a base URL ending in ":12345" restarts the server on 12345.
     */
    private fun <T> serverDown(block: () -> T): T {
        val port = URI(server.baseUrl()).port
        server.stop()
        try {
            return block()
        } finally {
            server.start(port)
        }
    }

    private fun button(activity: Activity, text: String): SemanticsNode? {
        // The RootForTest branch comes before the ViewGroup branch, so a Compose root has its
        // semantics searched instead of its child views. Merged nodes let a button's child text
        // count as the button's own. The first match in child order is returned, or null if there
        // is none.
        fun find(view: View): SemanticsNode? = when (view) {
            is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
            }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    private fun click(activity: Activity, text: String) {
        // Invokes the OnClick action without any touch events. If no such button exists or its
        // action is null, the !! fails the test.
        button(activity, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
