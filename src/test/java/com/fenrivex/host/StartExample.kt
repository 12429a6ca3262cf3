package com.fenrivex.host

import android.app.Activity
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn -B test -Pstart`, not part of the test suite): starts the kiosk server,
 * launches the app as the launcher would and lets it run until the main screen shows, printing and
 * saving each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    private var screens = 0

    @Test
    fun start() {
        println("Kiosk server: ${AppHost.server.baseUrl()}")
        var activity = AppHost.launch()
        show(activity)
        val asked = AppHost.answerPermissions(activity, grant = true)
        println("Asked for ${asked.joinToString()}: granted")
        while (activity !is MainActivity_Dynamic) {
            activity = AppHost.next(activity)
            if (activity is MainActivity_Dynamic) {
                AppHost.idleUntil { AppHost.texts(activity.findViewById(R.id.frame_container)!!).isNotEmpty() }
                val covers = System.currentTimeMillis() + 1000
                AppHost.idleUntil { System.currentTimeMillis() > covers }
            }
            show(activity)
        }
        println("The server received: ${AppHost.server.requests().joinToString { "${it.method} ${it.path}" }}")
    }

    private fun show(activity: Activity) {
        val file = File("target/screens/${++screens}-${activity.javaClass.simpleName}.png")
        AppHost.savePng(activity, file)
        println("Screen $screens: ${activity.javaClass.name}")
        println("  texts: ${AppHost.texts(activity).joinToString(" | ").ifEmpty { "(none)" }}")
        println("  saved: $file")
    }
}
