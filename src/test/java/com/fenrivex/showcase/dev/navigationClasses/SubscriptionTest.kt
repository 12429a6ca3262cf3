/*
 * Robolectric tests of the subscription list opened from the drawer, both with network and without
 * it. The tests read the list adapter's four rows by flattening each row into the trimmed texts of
 * its TextViews. restoreAndTerms then clicks the restore and terms views in the last row and
 * checks the request sent and the activity started. The test server records every request, so each
 * check first notes the request count and then inspects only the requests that came after it.
 */
package com.fenrivex.showcase.dev.navigationClasses

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.newmodel.TranslationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server

    @Test
    fun theServersSubscriptionsAreListedAndBillingHasNoProductForThem() {
        val main = Drawer.mainScreen()
        // Requests sent before opening the list are excluded from the check below by this count.
        val sent = server.requests().size

        Drawer.open(main, TranslationId.menu_subscriptions_button)
        Drawer.answered(sent)

        // The subscriptions request for the stored kiosk must appear among the requests sent after
        // the list was opened.
        assertTrue(server.requests().drop(sent).any { it.path == "/kiosk/YOUR_DEFAULT_KIOSK_ID/subscriptions" })
        assertListed(main)
        // Row 1 is the "per month" entry. The expected toast is what its button shows when billing
        // has no product for that subscription.
        row(main, 1).findViewById<View>(R.id.btnSubscription).performClick()
        assertEquals("This subscription is not available right now.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restoreAsksTheServerAndTermsOpenTheirPage() {
        val main = Drawer.mainScreen()
        val sent = server.requests().size
        Drawer.open(main, TranslationId.menu_subscriptions_button)
        Drawer.answered(sent)

        restoreAndTerms(main)
    }

    @Test
    fun offlineTheListComesFromTheStoredTables() {
        val main = Drawer.mainScreen()
        val connectivity = AppHost.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, ConnectivityManager reports no connection. The list must
        // still match assertListed even though no new request was sent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val sent = server.requests().size

        Drawer.open(main, TranslationId.menu_subscriptions_button)

        assertEquals(sent, server.requests().size)
        assertListed(main)
        restoreAndTerms(main)
    }

    /**
     * Row 0 holds the header sentence, and rows 1 and 2 each hold a single period label. Row 3's
     * first text is dropped, and the three link labels after it are checked.
     */
    private fun assertListed(main: MainActivity_Dynamic) {
        assertEquals(listOf(
            listOf("Choose a subscription to read every publication."),
            listOf("per month"),
            listOf("per year"),
        ), (0..2).map { texts(row(main, it)) })
        assertEquals(listOf("Restore purchases", "Terms of use", "Privacy policy"), texts(row(main, 3)).drop(1))
    }

    /**
     * Notes the request count, clicks restore, and waits until a new request arrives. The first
     * request after the noted count must be the purchases call, carrying app_platform=android in
     * its query.
     */
    private fun restoreAndTerms(main: MainActivity_Dynamic) {
        val sent = server.requests().size
        row(main, 3).findViewById<View>(R.id.restorePurchaseView).performClick()
        AppHost.idleUntil { server.requests().size > sent }
        assertEquals("/kiosk/YOUR_DEFAULT_KIOSK_ID/purchases", server.requests()[sent].path)
        assertEquals("android", server.requests()[sent].query["app_platform"])

        row(main, 3).findViewById<View>(R.id.termsView).performClick()
        // nextStartedActivity is the latest intent the activity started. If none was started it is
        // null, and the next line fails.
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(server.baseUrl() + "/pages/legal.html#terms", page.dataString)
    }

    /**
     * Asserts on every call that the adapter has exactly 4 rows. It then asks the adapter for the
     * row view at that position, passing no view to recycle. Clicks in the tests act on the view
     * returned here.
     */
    private fun row(main: MainActivity_Dynamic, position: Int): View {
        val list = main.findViewById<ListView>(R.id.list_subscription)
        assertEquals(4, list.adapter.count)
        return list.adapter.getView(position, null, list)
    }

    /**
     * Walks the view tree depth first and collects the trimmed text of every TextView, including
     * subclasses such as Button. Other leaf views add nothing. For example, a layout that holds a
     * TextView with "per month " gives ["per month"].
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().trim())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
