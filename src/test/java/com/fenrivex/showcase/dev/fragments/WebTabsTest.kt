/*
 * Tests the web-based tabs: a WebViewFragment tab with back, next, refresh and home buttons, the
 * static slot that holds such a tab while its screen lives, and an AppViewFragment tab. The page
 * URLs come from the test server's base URL, and navigation is checked through the Robolectric
 * shadow of the WebView. That shadow records history only as it is pushed, so the test pushes each
 * page before tapping back and next.
 */
package com.fenrivex.showcase.dev.fragments

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.fragments.ContentScreens.mainScreen
import com.fenrivex.showcase.dev.fragments.ContentScreens.shown
import com.fenrivex.showcase.dev.fragments.ContentScreens.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTabsTest {

    @After
    fun close() = AppHost.close()
    private val base = AppHost.server.baseUrl()

    @Test
    fun aWebviewTabShowsItsPageWithBackNextRefreshAndHome() {
        val main = mainScreen()
        tab(main, "News")
        val view = (shown(main) as WebViewFragment).requireView()
        val web = shadowOf(view.findViewById<WebView>(R.id.web_view))
        assertEquals("$base/pages/news.html", web.lastLoadedUrl)
        web.pushEntryToHistory("$base/pages/news.html")

        // Calling the client directly stands for a tapped link; the app's client is expected to
        // load the target itself, which changes the last loaded URL to the shop page.
        web.webViewClient.shouldOverrideUrlLoading(view.findViewById(R.id.web_view), "$base/pages/shop.html")
        assertEquals("$base/pages/shop.html", web.lastLoadedUrl)
        web.pushEntryToHistory("$base/pages/shop.html")
        view.findViewById<android.view.View>(R.id.iv_webview_back).performClick()
        view.findViewById<android.view.View>(R.id.iv_webview_next).performClick()
        view.findViewById<android.view.View>(R.id.iv_webview_refresh).performClick()
        view.findViewById<android.view.View>(R.id.iv_webview_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Back, next and refresh are each counted once, while home is checked by the news page
        // becoming the last loaded URL again.
        assertEquals(1, web.goBackInvocations)
        assertEquals(1, web.goForwardInvocations)
        assertEquals(1, web.reloadInvocations)
        assertEquals("$base/pages/news.html", web.lastLoadedUrl)
    }

    @Test
    fun aDestroyedMainScreenLeavesNoWebviewTabInItsSlot() {
        // The main screen is built by hand from the splash screen's started intent, so the test
        // holds its controller and can drive it to destroy.
        val splash = AppHost.launch()
        AppHost.answerPermissions(splash, grant = true)
        var intent: Intent? = null
        // The started intent is captured inside the predicate, and the wait ends as soon as the
        // splash screen starts one.
        AppHost.idleUntil { intent = shadowOf(splash).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(MainActivity_Dynamic::class.java, intent).setup()
        val main = screen.get()
        AppHost.idleUntil { main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!.childCount > 0 }
        tab(main, "News")
        val news = shown(main) as WebViewFragment
        // While the screen lives, the fragment shown is the one held in the slot for its position.
        assertSame(news, WebViewFragment.getInstance1(news.pos))

        screen.pause().stop().destroy()

        // After destroy, the slot for that position no longer returns the destroyed fragment.
        assertNotSame(news, WebViewFragment.getInstance1(news.pos))
    }

    @Test
    fun anAppviewTabShowsItsPage() {
        val main = mainScreen("wide-kiosk")
        tab(main, "Shop")

        val web = (shown(main) as AppViewFragment).requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("$base/pages/shop.html", shadowOf(web).lastLoadedUrl)
        // The app view tab is expected to run its page with JavaScript on.
        assertTrue(web.settings.javaScriptEnabled)
    }
}
