package com.fenrivex.showcase.dev.newui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.fenrivex.host.server.KioskServer
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.billing.AppBillingProvider
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.serverHandler.App_Url
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashFailureTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun grantNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(server.baseUrl(), App_Url.BASE_URL)
    }

    @Test
    fun anExpiredKioskOpensNoActivePlanWhoseTryAgainOpensTheMainScreenOnceTheKioskIsValid() {
        AppDependencyInjector.INSTANCE.authRepository.saveKioskHash("expired-kiosk")
        launch(Intent(Intent.ACTION_MAIN))
        val noPlan = nextActivity()
        assertTrue(noPlan is NoActivePlanComposeActivity)

        val asked = server.requests().size
        click(noPlan, "Try again")
        idleUntil { server.requests().size > asked && node(noPlan, "Try again")?.config?.getOrNull(SemanticsProperties.Disabled) == null }
        assertNull(shadowOf(app).nextStartedActivity)

        server.setExpired("expired-kiosk", false)
        try {
            click(noPlan, "Try again")
            val main = nextActivity()
            assertTrue(main is MainActivity_Dynamic)
            assertTrue(texts(main).toString(), "Closed" in texts(main))
        } finally {
            server.setExpired("expired-kiosk", true)
        }
    }

    @Test
    fun withNoServerOnTheFirstSyncTryAgainSucceedsOnceTheServerIsUp() {
        val splash = serverDown { launch(Intent(Intent.ACTION_MAIN)).also { s -> idleUntil { node(s, "Try again") != null } } }
        assertTrue(texts(splash).toString(), texts(splash).any { it.startsWith("No internet connection") })
        click(splash, "Try again")
        assertTrue(nextActivity() is MainActivity_Dynamic)
    }

    @Test
    fun withNoServerAfterAnEarlierSyncTheAppOpensWithWhatItStored() {
        launch(Intent(Intent.ACTION_MAIN))
        assertTrue(nextActivity() is MainActivity_Dynamic)

        val main = serverDown { launch(Intent(Intent.ACTION_MAIN)); nextActivity() }
        assertTrue(main is MainActivity_Dynamic)
        assertTrue(texts(main).toString(), "Magazines" in texts(main))
    }

    @Test
    fun neitherADroppedPlayConnectionNorANotificationPermissionDeniedForGoodKeepsTheAppFromStarting() {
        AppBillingProvider.getInstance(app).onBillingServiceDisconnected()
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = launch(Intent(Intent.ACTION_MAIN))
        idleUntil { shadowOf(splash).lastRequestedPermission != null }
        val request = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(nextActivity() is MainActivity_Dynamic)
    }

    private fun <T> serverDown(block: () -> T): T {
        val port = URI(server.baseUrl()).port
        server.stop()
        try {
            return block()
        } finally {
            server.start(port)
        }
    }

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(SplashScreenComposeActivity::class.java, intent).setup().get()

    /** Waits for the next activity the app starts and brings it up as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun nextActivity(): Activity {
        var intent: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.also { intent = it } != null }
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(5)
        }
    }

    private fun texts(activity: Activity): List<String> {
        val found = mutableListOf<String>()
        fun visit(view: View) {
            if (view is TextView && view.isShown) found += view.text.toString()
            if (view is ViewRootForTest) nodes(view.semanticsOwner.rootSemanticsNode).forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(activity.window.decorView)
        return found
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun node(activity: Activity, text: String): SemanticsNode? {
        fun find(view: View): SemanticsNode? = when (view) {
            is ViewRootForTest -> nodes(view.semanticsOwner.rootSemanticsNode).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
            }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    private fun click(activity: Activity, text: String) {
        node(activity, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    companion object {
        private lateinit var server: KioskServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = KioskServer().start()
            System.setProperty("kiosk.server.url", server.baseUrl())
        }
    }
}
