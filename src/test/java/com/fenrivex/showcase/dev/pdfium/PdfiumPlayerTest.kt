/*
 * Robolectric tests of the PDF reader in two places: as a PdfiumPlayerActivity opened from a
 * Magazines tab item, and as a fragment inside the Guide tab of the main screen. Helpers walk the
 * view tree to find the PDFView, the toolbar and the item views. selectTab clicks a tab label and
 * waits for the frame container's fragment to have a view. reader waits for the child PdfFragment
 * whose PDFView has a loaded file. The main field keeps the last main screen so the @After step
 * can switch it back to Magazines before the store and AppHost are reset.
 */
package com.fenrivex.showcase.dev.pdfium

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.TestPlayStore
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.billing.AppBillingProvider
import com.fenrivex.showcase.dev.billing.BillingProvider
import com.fenrivex.showcase.dev.databases.AppDatabase
import com.fenrivex.showcase.dev.global.storage.KioskPreferences
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleTextItemView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.fragment.PdfFragment
import com.github.barteksc.pdfviewer.fragment.parsePdfConfig
import com.github.barteksc.pdfviewer.view.BlurredPageView
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PdfiumPlayerTest {
    private val server = AppHost.server

    @Before
    fun grantNotifications() {
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private var main: MainActivity_Dynamic? = null

    /**
     * Leaves the documentview tab: a main screen left on it rebuilds it when the next test's billing
     * connects (AppBillingProvider is one per JVM) and downloads again, under another AES key. The
     * player's open flag is cleared as its onStop would.
     */
    @After
    fun leaveTheReaderAndEmptyTheStore() {
        main?.let { selectTab(it, "Magazines") }
        PdfiumPlayerActivity.isOpen = false
        // Clears the products offered to the test store, such as the spring issue offered by the
        // billing test.
        TestPlayStore.reset()
        // Closed last, because the tab switch above still needs the main screen.
        AppHost.close()
    }

    @Test
    fun aDocumentFromTheMagazinesTabOpensInThePlayerWithFreshElementsAndTheKiosksMenuAndBackClosesIt() {
        val main = mainScreen()
        val (reader, pdf) = openFromMagazines(main, "Summer Issue") { it.coverView }

        // The element request must come after the last PDF download. If that download never
        // happened, indexOfLast gives -1 and drop throws IllegalArgumentException.
        val afterDownload = server.requests().indexOfLast { it.path == "/pdf/d-summer.pdf" }
        assertTrue(server.requests().drop(afterDownload).any { it.path.endsWith("/collection/c-magazines/section/s-latest/document/d-summer") })
        assertTrue(AppDatabase.getInstance().elementsDao.getElements("d-summer").isNotEmpty())
        assertTrue(AppHost.texts(reader).containsAll(listOf("Summer Issue", "Page 1 / 2")))
        // The reader's configuration is parsed back from the fragment's arguments. All six
        // features must be on, and the search title must come from AppStrings.
        val config = pdf.requireArguments().parsePdfConfig()
        assertTrue(config.searchFeature && config.bookmarksFeature && config.overviewFeature && config.settingsFeature && config.thumbnailBarFeature && config.extractTextFeature)
        assertEquals(AppStrings.instance[TranslationId.pdf_player_search_menu_title], config.strings.menuSearchTitle.text)

        navigationButton(pdf).performClick()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun theDocumentviewTabDownloadsItsDocumentWithProgressAndShowsTheReaderWithTheDrawerAsBack() {
        val main = mainScreen()
        val player = selectTab(main, "Guide")
        val pdf = reader(player)
        // The download progress is read once the reader has loaded, so it must already be above 0.
        assertTrue(player.requireView().findViewById<LinearProgressIndicator>(R.id.progressDownload).progress > 0)
        assertTrue(AppHost.texts(main).containsAll(listOf("Reader Guide", "Page 1 / 3")))
        assertEquals(R.drawable.bars, pdf.requireArguments().parsePdfConfig().customBackButtonIcon)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val states = mutableListOf<Int>()
        // The listener records drawer states because the opening animation may not have settled
        // yet. Either an open drawer or a SETTLING state counts as success.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) { states += newState }
        })
        navigationButton(pdf).performClick()
        assertTrue(drawer.isDrawerOpen(Gravity.START) || DrawerLayout.STATE_SETTLING in states)
    }

    @Test
    fun theDocumentviewTabChosenAgainLoadsFreshElementsAndRebuildsTheReader() {
        val main = mainScreen()
        val first = reader(selectTab(main, "Guide"))
        selectTab(main, "Magazines")
        val before = server.requests().size

        val player = selectTab(main, "Guide")
        // Compares by identity, so the wait ends only once the container holds a fragment other
        // than the first reader. reader then waits for that fragment to load.
        AppHost.idleUntil { player.childFragmentManager.findFragmentById(R.id.container) !== first }
        reader(player)
        assertTrue(server.requests().drop(before).any { it.path.endsWith("/document/d-guide") })
        assertTrue(AppHost.texts(main).contains("Page 1 / 3"))
    }

    @Test
    fun withoutNetworkTheDocumentviewTabShowsTheSnackbar() {
        val main = mainScreen()
        val before = server.requests().size
        // With no network, choosing Guide must show the no-network message and must not request
        // the guide PDF.
        shadowOf(AppHost.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        selectTab(main, "Guide")

        AppHost.idleUntil { AppStrings.instance[TranslationId.error_no_network_message] in AppHost.texts(main) }
        assertTrue(server.requests().drop(before).none { it.path == "/pdf/d-guide.pdf" })
    }

    @Test
    fun withAnExpiredKioskTheDocumentviewTabOpensTheNoPlanScreen() {
        val main = mainScreen()
        // The finally block makes the default kiosk valid again, so later tests are not sent to
        // the no-plan screen.
        server.setExpired("YOUR_DEFAULT_KIOSK_ID", true)
        try {
            selectTab(main, "Guide")
            assertTrue(AppHost.next(main) is NoActivePlanComposeActivity)
        } finally {
            server.setExpired("YOUR_DEFAULT_KIOSK_ID", false)
        }
    }

    @Test
    fun theLockedPagesOfAnUnboughtPreviewAskBillingForTheProductAndStayLockedWhenUnpaid() {
        TestPlayStore.offer(BillingClient.ProductType.INAPP, "com.fenrivex.showcase.issue.spring", "€1.99")
        val main = mainScreen()
        val (reader, pdf) = openFromMagazines(main, "Spring Issue") { it.previewView }
        val pdfView = views<PDFView>(pdf.requireView()).single()
        // The preview's configuration lists pages 1 and 2 as blurred.
        assertEquals(listOf(1, 2), pdf.requireArguments().parsePdfConfig().blurredPages.map { it.page }.sorted())

        pdfView.jumpTo(1)
        AppHost.idleUntil { views<BlurredPageView>(pdfView).any { it.isShown } }
        val overlay = views<BlurredPageView>(pdfView).first { it.isShown }
        val buy = overlay.findViewById<View>(com.github.barteksc.pdfviewer.R.id.buyView)
        assertTrue(buy.isShown)
        val errors = mutableListOf<Int>()
        // Collects each purchase error's response code. The test expects exactly one USER_CANCELED
        // error. The pages must stay blurred, and no purchases request may follow.
        AppBillingProvider.getInstance(reader).addListener(object : BillingProvider.BillingProviderListener {
            override fun onPurchaseConsumed() {}
            override fun onBillingServiceConnected(connected: Boolean) {}
            override fun onBillingServiceConnectionError(billingResponse: Int, message: String?) {}
            override fun onPurchasesUpdated(purchase: com.android.billingclient.api.Purchase?) {}
            override fun onPurchasesError(billingResponse: Int, message: String?) { errors += billingResponse }
        })
        val before = server.requests().size
        buy.performClick()

        AppHost.idleUntil { errors.isNotEmpty() }
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), errors)
        assertTrue(views<BlurredPageView>(pdfView).any { it.isShown })
        assertTrue(server.requests().drop(before).none { it.path.endsWith("/purchases") })
    }

    @Test
    fun aChangedReadingModeIsSavedAndUsedTheNextTimeTheDocumentOpens() {
        val main = mainScreen()
        var pdf = reader(selectTab(main, "Guide"))
        assertEquals(PageScrollMode.SWIPE to PageScrollDirection.HORIZONTAL, modes(pdf))

        pdf.requireView().findViewById<View>(com.github.barteksc.pdfviewer.R.id.settingsActionsOverflowView).performClick()
        // The settings item replaces the popup, so the latest popup window is read again to reach
        // the picker.
        shadowOf(AppHost.app).latestPopupWindow.contentView.findViewById<View>(com.github.barteksc.pdfviewer.R.id.settingsItemView).performClick()
        val picker = shadowOf(AppHost.app).latestPopupWindow.contentView
        picker.findViewById<View>(com.github.barteksc.pdfviewer.R.id.scrollModeScrollView).performClick()
        picker.findViewById<View>(com.github.barteksc.pdfviewer.R.id.pageDirectionVerticalView).performClick()
        // Choosing scroll mode and vertical direction stores 1 and 1. After the tab is chosen
        // again, the new reader's configuration and its PDFView use SCROLL and VERTICAL.
        assertEquals(1, KioskPreferences.getInstance().playerScrollMode)
        assertEquals(1, KioskPreferences.getInstance().playerScrollDirection)

        selectTab(main, "Magazines")
        pdf = reader(selectTab(main, "Guide"))
        assertEquals(PageScrollMode.SCROLL to PageScrollDirection.VERTICAL, modes(pdf))
        assertEquals(PageScrollMode.SCROLL, views<PDFView>(pdf.requireView()).single().pageScrollMode)
    }

    @Test
    fun aPageActionHotspotJumpsAndAUrlHotspotOpensTheLink() {
        val main = mainScreen()
        val (reader, pdf) = openFromMagazines(main, "Summer Issue") { it.coverView }
        val pdfView = views<PDFView>(pdf.requireView()).single()
        // Waits until page 0 has at least two links, one with a URI and one with a destination
        // page.
        AppHost.idleUntil { pdfView.pdfFile.getPageLinks(0).size >= 2 }
        val links = pdfView.pdfFile.getPageLinks(0)

        tap(pdfView, links.first { it.uri != null && it.uri.endsWith("/pages/news.html") }.bounds.let { PointF(it.centerX(), it.centerY()) })
        val browser = shadowOf(reader).nextStartedActivity
        // Takes the started intent's data. If that is null, it takes the data of the intent
        // carried in EXTRA_INTENT.
        val url = browser.data ?: browser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data
        assertEquals("${server.baseUrl()}/pages/news.html", url.toString())

        tap(pdfView, links.first { it.destPageIdx != null }.bounds.let { PointF(it.centerX(), it.centerY()) })
        // The jump is animated, so runUntil advances the looper clock until the last page's label
        // shows.
        runUntil { "Page 2 / 2" in AppHost.texts(reader) }
    }

    @Test
    fun screenshotsAreBlockedOnlyWhileTheReaderShows() {
        val main = mainScreen()
        val player = selectTab(main, "Guide")
        reader(player)
        // FLAG_SECURE is set on the main window while the Guide reader shows. It is cleared once
        // Magazines is chosen.
        assertNotEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertEquals(View.GONE, player.requireView().findViewById<View>(R.id.screenshotDisablerView).visibility)

        selectTab(main, "Magazines")
        assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun modes(pdf: PdfFragment) = pdf.requireArguments().parsePdfConfig().let { it.pageScrollMode to it.pageScrollDirection }

    private fun mainScreen(): MainActivity_Dynamic = AppHost.mainScreen(AppHost.launch()).also { main = it }

    /**
     * first throws NoSuchElementException if no tab label equals the title. The wait ends as soon
     * as the frame container's fragment has a view.
     */
    private fun selectTab(main: MainActivity_Dynamic, title: String): Fragment {
        val bar = main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!
        (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_text_tabs).text == title }.performClick()
        AppHost.idleUntil { main.supportFragmentManager.findFragmentById(R.id.frame_container)?.view != null }
        return main.supportFragmentManager.findFragmentById(R.id.frame_container)!!
    }

    /**
     * Waits for an item with the title and clicks the view picked by button, such as the cover or
     * the preview. The cast fails if the next activity is not the player. The player's root
     * fragment is then handed to reader.
     */
    private fun openFromMagazines(main: MainActivity_Dynamic, title: String, button: (CoverTitleTextItemView) -> View): Pair<PdfiumPlayerActivity, PdfFragment> {
        AppHost.idleUntil { items(main).any { it.titleView.text == title } }
        button(items(main).first { it.titleView.text == title }).performClick()
        val reader = AppHost.next(main) as PdfiumPlayerActivity
        return reader to reader(reader.supportFragmentManager.findFragmentById(R.id.root) as PdfiumPlayerFragment)
    }

    private fun reader(player: Fragment): PdfFragment {
        var pdf: PdfFragment? = null
        // The lambda stores each fragment it finds and returns true once that PdfFragment's single
        // PDFView has a loaded pdfFile. single throws if the fragment has no PDFView or more than
        // one.
        AppHost.idleUntil { pdf = player.childFragmentManager.findFragmentById(R.id.container) as? PdfFragment; pdf?.view?.let { views<PDFView>(it).single().pdfFile } != null }
        return pdf!!
    }

    /** Taps the document point [at] (page space at zoom 1) as a finger would. */
    private fun tap(pdfView: PDFView, at: PointF) {
        // Scales the page point by the current zoom before mapping it to the screen. At zoom 2,
        // the point (100, 50) becomes (200, 100). A DOWN and an UP 50 ms apart at that point, then
        // 500 ms of main looper time, let delayed tap handling run.
        val screen = pdfView.mapToScreenPoint(at.x * pdfView.zoom, at.y * pdfView.zoom)!!
        val time = SystemClock.uptimeMillis()
        pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, screen.x, screen.y, 0))
        pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, screen.x, screen.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** Runs the main looper's clock on until [condition] holds, for animations. */
    private fun runUntil(condition: () -> Boolean) {
        // Checks up to 200 times, 50 ms of looper time apart, so up to 10 s. The final assertion
        // fails the test if the condition still does not hold.
        repeat(200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(condition())
    }

    /**
     * Expects exactly one toolbar in the reader and exactly one ImageButton in it. single throws
     * otherwise.
     */
    private fun navigationButton(pdf: PdfFragment) = views<ImageButton>(views<MaterialToolbar>(pdf.requireView()).single()).single()

    private fun items(activity: Activity) = views<CoverTitleTextItemView>(activity.window.decorView)

    private inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    /**
     * Lists the root first, then each child's subtree in child order. A group with two leaf
     * children gives [group, child0, child1].
     */
    private fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())
}
