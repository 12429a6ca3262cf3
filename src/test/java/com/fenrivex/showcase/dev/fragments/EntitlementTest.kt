/*
 * Robolectric tests of how the main screen gates documents: a paid issue behind an in-app
 * purchase, a subscription document, a document tied to an access tag, and a blurred preview. Each
 * test builds the main screen through the ContentScreens helpers, acts on a card, then drives the
 * looper with AppHost until a player intent or a purchase error shows up. A test passes when the
 * document reaches the player, or, for a locked one, when no player intent, no download task and
 * no PDF file appear. Teardown clears the fake Play store before closing AppHost, so one test's
 * offers and purchases never reach the next.
 */
package com.fenrivex.showcase.dev.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.TestPlayStore
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.billing.AppBillingProvider
import com.fenrivex.showcase.dev.billing.BillingProvider
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.fragments.ContentScreens.card
import com.fenrivex.showcase.dev.fragments.ContentScreens.mainScreen
import com.fenrivex.showcase.dev.fragments.ContentScreens.openedDocument
import com.fenrivex.showcase.dev.fragments.ContentScreens.playerIntent
import com.fenrivex.showcase.dev.fragments.ContentScreens.tab
import com.fenrivex.showcase.dev.global.Global_function
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.serverHandler.DownloadFileTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EntitlementTest {
    private val server = AppHost.server
    /**
     * A getter, not a stored value, so the database instance is looked up on each use inside the
     * test body, not when the test class is built.
     */
    private val db get() = AppDatabase.getInstance()

    @After
    fun emptyTheStore() {
        TestPlayStore.reset()
        AppHost.close()
    }

    @Test
    fun aPaidDocumentOffersToBuyAndTheCancelledPurchaseUnlocksNothing() {
        // The price string is what the card's download button is expected to show, so the same
        // literal is asserted before and after the purchase attempt.
        TestPlayStore.offer(BillingClient.ProductType.INAPP, "com.fenrivex.showcase.issue.spring", "€1.99")
        val main = mainScreen()
        val errors = mutableListOf<Int>()
        // Only purchase errors are recorded; the wait below ends on the first code added to this
        // list.
        AppBillingProvider.getInstance(main).addListener(object : BillingProvider.BillingProviderListener {
            override fun onBillingServiceConnected(connected: Boolean) {}
            override fun onBillingServiceConnectionError(code: Int, message: String?) {}
            override fun onPurchasesUpdated(purchase: Purchase?) {}
            override fun onPurchaseConsumed() {}
            override fun onPurchasesError(code: Int, message: String?) { errors += code }
        })
        val spring = card(main, "Spring Issue")
        assertEquals("€1.99", spring.download.text.toString())

        // Tapping the price starts a purchase, and the assertions expect the fake store to end it
        // with USER_CANCELED.
        spring.download.performClick()

        AppHost.idleUntil { errors.isNotEmpty() }
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), errors)
        // A cancelled purchase must leave everything as it was: no player, no download task, the
        // price label still shown and no file under the document id in the PDF directory.
        assertNull(playerIntent(main))
        assertEquals(0, DownloadFileTask.getDownloadFileTasksCount())
        assertEquals("€1.99", card(main, "Spring Issue").download.text.toString())
        assertFalse(File(FileUtils.getPdfFilesDir(), "d-spring").exists())
    }

    @Test
    fun thePreviewOfABlurredIssueOpensItWithItsLockedPages() {
        val main = mainScreen()
        val spring = card(main, "Spring Issue")
        assertEquals(View.VISIBLE, spring.preview.visibility)

        spring.preview.performClick()

        // The non-null assertion fails the test if the player intent carries no document.
        val opened = openedDocument(awaitPlayer(main))!!
        assertEquals("d-spring", opened.document_id)
        assertTrue(opened.isMagazine_premium_blurred)
        // The range is kept as a string such as "2-3", naming the first and last locked page.
        assertEquals("2-3", opened.magazine_premium_blurred_page_range)
        assertFalse(Global_function.hasPurchased(opened, AppBillingProvider.getInstance(main)))
    }

    @Test
    fun aSubscriberDownloadsASubscriptionDocument() {
        // The subscription is seeded before the screen is built, so it is in the fake store from
        // the start.
        TestPlayStore.addPurchase(BillingClient.ProductType.SUBS, "com.fenrivex.showcase.sub.monthly")
        val main = mainScreen()
        tab(main, "Reports")

        card(main, "Annual Report").cover.performClick()

        assertEquals("d-report", openedDocument(awaitPlayer(main))!!.document_id)
    }

    @Test
    fun withoutASubscriptionTheSubscriptionDocumentStaysClosed() {
        val main = mainScreen()
        tab(main, "Reports")

        card(main, "Annual Report").cover.performClick()
        // There is no player to wait for here, so the looper is drained once and the absence of a
        // download and a player is checked afterwards.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, DownloadFileTask.getDownloadFileTasksCount())
        assertNull(playerIntent(main))
    }

    @Test
    fun aMemberWithTheAccessTagDownloadsTheMembersDocument() {
        val main = mainScreen()
        tab(main, "Reports")
        // The tag is stored after the tab opens but before the tap, so it only has to be present
        // when the download is requested.
        db.accessTagsDao.insert("premium")

        card(main, "Members Letter").download.performClick()

        assertEquals("d-members", openedDocument(awaitPlayer(main))!!.document_id)
    }

    @Test
    fun withoutTheAccessTagTheMembersDocumentIsRestricted() {
        val main = mainScreen()
        tab(main, "Reports")

        card(main, "Members Letter").download.performClick()

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(0, DownloadFileTask.getDownloadFileTasksCount())
    }

    @Test
    fun anAccessTagWithInAppPurchasesDisabledUnlocksAPaidDocument() {
        // Called only for its side effects of bringing up the app and its database; the returned
        // screen is not used.
        mainScreen()
        val billing = AppBillingProvider.getInstance(AppHost.app)
        // The tag list is changed on the loaded object only, and that object is passed straight to
        // updatePrice.
        val spring = db.documentsDao.getByDocumentId("d-spring").apply { access_tags_list = listOf("1") }
        db.accessTagsDao.insert("1")

        // Both tag flags are derived from the document's current list, so they are recomputed
        // before each call after the list changes.
        Global_function.updatePrice(spring, null, billing, false, Global_function.hasAccessTags(spring),
            Global_function.hasAccessTagsIap(spring), null, false)

        assertTrue(spring.isDownloadable)
        // Apart from the tag list, the second call uses the same arguments as the first, so the
        // change from downloadable to locked with "not_show" pricing comes from the tag alone.
        spring.access_tags_list = listOf("2")
        db.accessTagsDao.insert("2")
        Global_function.updatePrice(spring, null, billing, false, Global_function.hasAccessTags(spring),
            Global_function.hasAccessTagsIap(spring), null, false)
        assertFalse(spring.isDownloadable)
        assertEquals("not_show", spring.pricingType)
    }

    /**
     * The predicate captures the intent as soon as one is found, so the returned value is the same
     * one the wait stopped on.
     */
    private fun awaitPlayer(main: MainActivity_Dynamic): Intent {
        lateinit var intent: Intent
        AppHost.idleUntil { playerIntent(main)?.also { intent = it } != null }
        return intent
    }
}
