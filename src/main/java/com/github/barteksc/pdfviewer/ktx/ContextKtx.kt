package com.github.barteksc.pdfviewer.ktx

import android.app.SearchManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat

/**
 * Checks whether the [Context] is in landscape orientation or not.
 */
fun Context.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Checks whether the device screen size is not less than 600dp or not.
 */
fun Context.isTablet() = SMALLEST_WIDTH_600 <= resources.configuration.smallestScreenWidthDp

/**
 * Sets copied text in clipboard.
 *
 * @param text the text to copy to clipboard.
 */
fun Context.setClipboard(text: String?) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "Copied Text" is only the clip label; the copied content is text, which may be null.
    val clip = ClipData.newPlainText("Copied Text", text)
    clipboard.setPrimaryClip(clip)
}

/**
 * Inflates a new view for providing layout.
 *
 * @param resource the layout resource id
 * @param root the parent [ViewGroup] of the inflated layout.
 * @param attachToRoot the flag which attaches to root if true.
 * @return inflated [View]
 */
fun Context.inflate(
    @LayoutRes resource: Int,
    root: ViewGroup? = null,
    attachToRoot: Boolean = false
): View = LayoutInflater.from(this).inflate(resource, root, attachToRoot)

/**
 * Helper function to get drawable from context by resource id.
 * @throws IllegalAccessException when the drawable with [res] id could not be found.
 *
 * @param res the resource id of drawable.
 */
fun Context.getDrawableCompat(@DrawableRes res: Int): Drawable =
    ContextCompat.getDrawable(this, res) ?: throw IllegalAccessException("Drawable with $res id cannot be found.")

/**
 * Helper function to handle getting color from context by resource id.
 */
@ColorInt
@Suppress("deprecation")
fun Context.getColorCompat(@ColorRes res: Int) = ContextCompat.getColor(this, res)

/**
 * Function to open web search result to find error description.
 *
 * @param query the query to search in browser.
 * @param errorTextId the id of text to show if not found any browser.
 */
fun Context.webSearch(query: String, @StringRes errorTextId: Int? = null) =
    try {
        val intent = Intent(Intent.ACTION_WEB_SEARCH).apply {
            putExtra(SearchManager.QUERY, query)
        }
        // Any failure to start, such as no app handling web search, ends in the toast below.
        ContextCompat.startActivity(this, intent, null)
    } catch (e: Exception) {
        // Falls back to fixed text when no message id is given.
        val errorText = errorTextId?.let(::getText) ?: "Unable to start search"
        Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show()
    }

/**
 * Function to open web browser by url.
 *
 * @param url the web address to open in browser.
 * @param clearFromRecent the flag which excludes the opened browser task from recents if true.
 */
fun Context.openBrowser(url: String, clearFromRecent: Boolean = true) = with(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)) {
    data = Uri.parse(url)
    // Assignment replaces any earlier flags; NEW_TASK lets a non-Activity context start the
    // browser.
    flags = Intent.FLAG_ACTIVITY_NEW_TASK
    if (clearFromRecent)
        flags = flags or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    // Without a direct match, the chooser lets the user pick a handler instead.
    if (resolveActivity(packageManager) != null)
        startActivity(this)
    else
        startActivity(Intent.createChooser(this, null))
}

/**
 * Opens application's rating on Google Play Service.
 */
fun Context.openAppRating() = openGooglePlay(packageName)

/**
 * Opens Webview's application page in Google Play Service.
 */
fun Context.openWebViewGooglePlay() = openGooglePlay("com.google.android.webview")

/**
 * Opens the application info with the given application package name in Google Play Service.
 *
 * @param appId the package name of application to show.
 */
fun Context.openGooglePlay(appId: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
    val googlePlay = packageManager.queryIntentActivities(intent, 0)

    for (resolveInfo in googlePlay) {
        // Only the Play Store app is launched; other handlers of market links are skipped, and the
        // loop stops at the first match.
        if (resolveInfo.activityInfo.applicationInfo.packageName != "com.android.vending")
            continue

        val info = resolveInfo.activityInfo
        val component = ComponentName(info.applicationInfo.packageName, info.name)
        // addFlags returns the same intent, so the component below is set on that intent too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .component = component

        startActivity(intent)
        return
    }

    // Reached only when no Play Store activity resolved; the store page then opens in whatever app
    // handles the https link.
    val uri = Uri.parse("https://play.google.com/store/apps/details?id=$appId")
    val playIntent = Intent(Intent.ACTION_VIEW, uri)
    startActivity(playIntent)
}

/**
 * Opens Webview's application settings on device settings.
 */
private fun Context.openWebViewSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The package scheme with this name selects whose details screen opens.
    val uri = Uri.fromParts("package", "com.google.android.webview", null)
    intent.data = uri
    startActivity(intent)
}

/**
 * Gives language by current locale.
 */
fun Context.currentLanguage(): String = ConfigurationCompat.getLocales(resources.configuration).get(0)?.language.orEmpty()

/**
 * The minimum smallest screen width for tablet.
 */
private const val SMALLEST_WIDTH_600 = 600
