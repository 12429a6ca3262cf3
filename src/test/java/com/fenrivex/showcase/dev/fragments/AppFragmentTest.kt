/*
 * Opens the "Shop app" item from the More tab of the "wide-kiosk" kiosk and checks that the
 * AppFragment's WebView loaded the stub server's shop page. It then recreates the fragment from
 * its saved instance state and arguments, the way the system restores a fragment, and checks that
 * the copy loads the same URL.
 */
package com.fenrivex.showcase.dev.fragments

import android.webkit.WebView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.fragments.ContentScreens.mainScreen
import com.fenrivex.showcase.dev.fragments.ContentScreens.shown
import com.fenrivex.showcase.dev.fragments.ContentScreens.tab
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppFragmentTest {

    @After
    fun close() = AppHost.close()
    private val base = AppHost.server.baseUrl()

    @Test
    fun anAppviewItemShowsItsPageAndCanBeRecreated() {
        val main = mainScreen("wide-kiosk")
        tab(main, "More titles")

        MoreTabTest.open(main, "Shop app")
        val app = shown(main) as AppFragment
        assertEquals("$base/pages/shop.html", shadowOf(app.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        val manager = main.supportFragmentManager
        // Saves the state, builds a new instance through the fragment factory, gives it the same
        // arguments and saved state, then swaps it in synchronously with commitNow.
        val state = manager.saveFragmentInstanceState(app)
        val copy = manager.fragmentFactory.instantiate(javaClass.classLoader!!, AppFragment::class.java.name)
        copy.arguments = app.arguments
        copy.setInitialSavedState(state)
        manager.beginTransaction().replace(R.id.frame_container, copy).commitNow()
        assertEquals("$base/pages/shop.html", shadowOf(copy.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
