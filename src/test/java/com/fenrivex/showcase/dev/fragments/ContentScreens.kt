/*
 * Helpers shared by the fragment tests. They reach the main screen through a launcher or deep-link
 * intent, select tabs, wait until the documents list has loaded, and find document cards by their
 * title. A card's child views are read by reflection from public fields on the card view. Other
 * helpers fetch the player intent the app started and decrypt the player's stored PDF, so it can
 * be compared with the stub server's file.
 */
package com.fenrivex.showcase.dev.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.encryption.KeyStoreWrapper
import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.pdfium.PdfiumPlayerActivity
import com.fenrivex.showcase.dev.pojo.Documents_pojo
import com.fenrivex.showcase.dev.sectionHeaders.adapter.ItemRecyclerViewAdapter
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleItemView
import com.fenrivex.showcase.dev.sectionHeaders.view.CoverTitleTextItemView
import org.robolectric.Shadows.shadowOf
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

/** The main screen's content as a user meets it: tabs, the documents list and its cards. */
object ContentScreens {

    /** From the launcher (with [intent]) to MainActivity_Dynamic, granting the notification permission. */
    fun mainScreen(intent: Intent = AppHost.launcherIntent()): MainActivity_Dynamic {
        // Resets static player and adapter state that earlier tests may have left set, before
        // launching.
        PdfiumPlayerActivity.isOpen = false
        ItemRecyclerViewAdapter.doc_ids_list.clear()
        val splash = AppHost.launch(intent)
        AppHost.answerPermissions(splash, grant = true)
        return AppHost.mainScreen(splash)
    }

    /** Like AppHost.idleUntil, but lets the clock move on too, so that frames (layout passes) come. */
    fun waitFor(condition: () -> Boolean) = AppHost.idleUntil {
        // Each round moves the clock 20 ms before checking the condition.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        condition()
    }

    fun mainScreen(kiosk: String) = mainScreen(Intent(Intent.ACTION_VIEW, Uri.parse("showcase://$kiosk")))

    fun tab(main: MainActivity_Dynamic, title: String) {
        val bar = main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!
        // first throws NoSuchElementException when no tab has this title.
        val tab = (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_text_tabs).text.toString() == title }
        tab.performClick()
        // idle runs only tasks that are already due; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun shown(main: MainActivity_Dynamic) = main.supportFragmentManager.findFragmentById(R.id.frame_container)

    /** The documents list shown, once it is loaded and no refresh runs. */
    fun documentsList(main: MainActivity_Dynamic): RecyclerView {
        // Ready means a DocumentsFragment with a view, no refresh spinner, no visible progress bar
        // and at least one adapter item. A null adapter counts as 0 items.
        AppHost.idleUntil {
            val view = (shown(main) as? DocumentsFragment)?.view
            view != null && !view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing
                    && view.findViewById<View>(R.id.progressBar).visibility != View.VISIBLE
                    && (view.findViewById<RecyclerView>(R.id.sectioned_recycler_view).adapter?.itemCount ?: 0) > 0
        }
        return shown(main)!!.requireView().findViewById(R.id.sectioned_recycler_view)
    }

    /** A card on screen, by its document title. */
    class Card(val root: View) {
        /**
         * getField finds public fields only. The cast is unchecked, so a wrong type fails only
         * where the value is used.
         */
        private fun <T : View> field(name: String): T = root.javaClass.getField(name).get(root) as T
        val title: TextView get() = field("titleView")
        val cover: View get() = field("coverView")
        val download: TextView get() = field("downloadView")
        val preview: TextView get() = field("previewView")
        val delete: TextView get() = field("deleteView")
        val progress: View get() = field("progressBar")
        val newBadge: TextView get() = field("notificationView")
        val reloadBadge: View get() = field("reloadNotificationView")
    }

    /**
     * null when no visible card has that title.
     */
    fun card(screen: View, title: String): Card? = cards(screen).firstOrNull { it.title.text.toString() == title }

    /**
     * Searches depth first and skips any subtree that is not VISIBLE, so hidden cards are not
     * returned. It does not look inside a card.
     */
    fun cards(view: View): List<Card> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is CoverTitleItemView || view is CoverTitleTextItemView -> listOf(Card(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { cards(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A card of the documents list shown, scrolling the list to it. */
    fun card(main: MainActivity_Dynamic, title: String): Card {
        // Looks at what is on screen first. Then it scrolls to each position in turn, idling so
        // the card is laid out, and fails listing the visible texts.
        val list = documentsList(main)
        card(list, title)?.let { return it }
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            card(list, title)?.let { return it }
        }
        error("No card $title in ${AppHost.texts(list)}")
    }

    /** The started intent for the player, if the app started one. */
    fun playerIntent(activity: Activity): Intent? = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.component?.className == PdfiumPlayerActivity::class.java.name }

    /**
     * The document travels as the parcelable "documents" inside the "bundle" extra.
     */
    fun openedDocument(intent: Intent): Documents_pojo? =
        intent.getBundleExtra("bundle")!!.getParcelable<Documents_pojo>("documents")

    /** The player's stored copy of a document: the folder with the AES/CTR data and its iv. */
    fun storedPdf(documentId: String): ByteArray {
        // Each document has a folder named by its id, holding a ciphertext file of the same name
        // and an "iv" file. CTR with no padding gives plaintext of the same length.
        val folder = File(FileUtils.getPdfFilesDir(), documentId)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, KeyStoreWrapper(AppHost.app).aesKey, IvParameterSpec(File(folder, "iv").readBytes()))
        return cipher.doFinal(File(folder, documentId).readBytes())
    }

    /**
     * A path relative to the test's working directory.
     */
    fun serverPdf(documentId: String): ByteArray = File("stubs/server/data/pdf/$documentId.pdf").readBytes()
}
