package com.fenrivex.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.android.volley.RequestQueue
import com.fenrivex.host.server.KioskServer
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.java.MyApplication
import com.fenrivex.showcase.dev.serverHandler.App_Url
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The host's side of running the app, shared by the tests and the start example: the server, the looper, the launcher, the screen. */
object AppHost {

    /** The kiosk server of this JVM. App_Url reads the setting once, so this starts before the app first loads App_Url. */
    val server: KioskServer by lazy {
        KioskServer().start().also {
            System.setProperty("kiosk.server.url", it.baseUrl())
            check(App_Url.BASE_URL == it.baseUrl()) { "App_Url was loaded before the server started: ${App_Url.BASE_URL}" }
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, with short sleeps for Volley's and Rx's threads, until [condition] holds. */
    fun idleUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Lets the last frames run while this test's app is still there: left for the next test's app, they fail there. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Ends a test: lets its last frames run, then closes its windows. A window left open keeps
     * asking for frames, and Robolectric runs those in the next test's set-up, before its app exists.
     * Requests still out are cancelled first, so that no late reply reaches a closed window.
     */
    fun close() {
        settle()
        (app as? MyApplication)?.requestQueue?.cancelAll { true }
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.forEach { name -> windows.getRootView(name)?.let { windows.removeView(it, true) } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private var lastQueue: RequestQueue? = null
    private val started = mutableListOf<Activity>()

    /**
     * Starts the activity that [intent] resolves to through the manifest, as the system would. The
     * request queue of an earlier test's app is stopped first, so that its late replies stay there,
     * and its activities are finished, so that they skip the shared billing provider's late callbacks.
     */
    fun launch(intent: Intent = launcherIntent()): Activity {
        val queue = MyApplication.getInstance().requestQueue
        if (lastQueue !== queue) {
            lastQueue?.run { cancelAll { true }; stop() }
            started.forEach { it.finish() }
            started.clear()
        }
        lastQueue = queue
        val name = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: error("No activity for $intent")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        return Robolectric.buildActivity(type, Intent(intent).setClassName(app, name)).setup().get().also { started += it }
    }

    /** Runs the app until [activity] starts another activity, which is then started. */
    fun next(activity: Activity): Activity {
        var started: Intent? = null
        idleUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        return launch(started!!)
    }

    /** Follows [activity] to the main screen it starts, and waits until that has built its tabs. */
    fun mainScreen(activity: Activity): MainActivity_Dynamic = (next(activity) as MainActivity_Dynamic).also { main ->
        idleUntil { main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!.childCount > 0 }
    }

    /** Waits for [activity] to ask for permissions and answers as the user would; a first denial makes Android show a rationale next time. */
    fun answerPermissions(activity: Activity, grant: Boolean): Array<String> {
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        val permissions = request.requestedPermissions
        if (grant) shadowOf(app).grantPermissions(*permissions)
        else permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        if (shadowOf(activity).peekNextStartedActivity()?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) shadowOf(activity).nextStartedActivity
        return permissions
    }

    /** The texts shown in [activity]'s window: visible text views and the texts of Compose nodes. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws [activity]'s window into a PNG file (needs native graphics). */
    fun savePng(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
