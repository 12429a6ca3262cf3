package com.github.barteksc.pdfviewer.fragment

import android.content.Context
import android.content.SharedPreferences

/**
 * For storing global two-state properties.
 * To make it simple, we use [SharedPreferences].
 *
 * @param context Context for opening a shared preferences instance. Uses this class one dedicated, separate file.
 */
class PdfFragmentStorage(
    context: Context,
) {
    private val prefs = context.getSharedPreferences("com.fenrivex.pdfium.PdfFragmentStorage", Context.MODE_PRIVATE)

    /**
     * Internal flag for "do not show medial elements dialog again"
     * Initialized from persistent storage.
     */
    var doNotShowMedialElementsDialogAgain = fetchDoNotShowMedialElementsDialogAgain()
        /**
         * Only saveDoNotShowMedialElementsDialogAgain changes the flag, which keeps it in step with the
         * stored value.
         */
        private set

    /**
     * Updates the "do not show medial elements dialog again" flag by given [value]. Also stores the value persistently.
     */
    fun saveDoNotShowMedialElementsDialogAgain(value: Boolean) {
        doNotShowMedialElementsDialogAgain = value
        prefs.edit().apply {
            putBoolean(DO_NOT_SHOW_MEDIAL_ELEMENTS_AGAIN, doNotShowMedialElementsDialogAgain)
            // This calls the editor's own apply(), not the scope function, and the write to disk
            // happens in the background.
            apply()
        }
    }

    /**
     * Returns false when nothing has been stored yet.
     */
    private fun fetchDoNotShowMedialElementsDialogAgain() =
        prefs.getBoolean(DO_NOT_SHOW_MEDIAL_ELEMENTS_AGAIN, false)

    private companion object {
        const val DO_NOT_SHOW_MEDIAL_ELEMENTS_AGAIN = "doNotShowMedialElementsDialogAgain"
    }
}
