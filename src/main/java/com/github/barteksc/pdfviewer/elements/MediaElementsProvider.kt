/*
 * Decides which PDF pages get embedded media and builds the HTML for each element. At construction
 * it checks the installed Android System WebView version once. After that, mediaElements returns
 * the element map only when both the feature flag and that check pass. shouldDraw filters pages by
 * whether they can be drawn, whether they are view pages and whether they have elements.
 * generateHtmlByElementType sends slideshows to the URL-list builder and every other type to a
 * builder keyed by a media id.
 */
package com.github.barteksc.pdfviewer.elements

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import com.github.barteksc.pdfviewer.PdfFile
import com.github.barteksc.pdfviewer.generateAudioHtml
import com.github.barteksc.pdfviewer.generateSlideshowHtml
import com.github.barteksc.pdfviewer.generateSoundcloudHtml
import com.github.barteksc.pdfviewer.generateVideoHtml
import com.github.barteksc.pdfviewer.generateVimeoHtml
import com.github.barteksc.pdfviewer.generateYoutubeHtml
import com.github.barteksc.pdfviewer.common.indexToNumber
import com.github.barteksc.pdfviewer.details.Element
import com.github.barteksc.pdfviewer.details.Elements
import com.shockwave.pdfium.util.SizeF

internal class MediaElementsProvider(
    private val mediaElementsFeature: Boolean,
    private val elements: Elements,
    private val pdfFile: PdfFile,
    private val packageManager: PackageManager
) {

    /**
     * Set once in init from the WebView check; the setter is private, so outside code can only
     * read it.
     */
    var supportsMediaElements: Boolean = true
        private set

    init {
        supportsMediaElements = shouldSupportMediaElements()
    }

    val mediaElements: Map<Int, List<Element>>
        get() = when {
            // Empty map unless mediaElementsFeature is true and the WebView check passed; the
            // value is recomputed on each read.
            mediaElementsFeature && supportsMediaElements -> elements.items
            else -> emptyMap()
        }

    val targetPageMaxSize: SizeF
        get() = elements.targetPageMaxSize

    fun shouldDraw(page: Int): Boolean {
        // All three conditions must hold; hasElementsOnPage ignores the feature flag and the
        // WebView check, which only gate mediaElements.
        return pdfFile.isPageAvailableForDrawing(page)
                && !pdfFile.isViewPage(page)
                && hasElementsOnPage(page)
    }

    /**
     * The page index is converted with indexToNumber before the lookup, so the keys of
     * elements.items are in that converted form.
     */
    fun hasElementsOnPage(page: Int) = elements.items.containsKey(page.indexToNumber())

    fun generateHtmlByElementType(element: Element, width: Float, height: Float): String? {
        return when {
            isSlideshow(element) -> generateHtmlWithSlideshow(element)
            else -> generateHtmlWithMediaId(element, width, height)
        }
    }

    private fun generateHtmlWithMediaId(element: Element, width: Float, height: Float): String? {
        // A non-slideshow element without a mediaId produces no HTML, and so does an unrecognised
        // type.
        val mediaId = element.mediaId ?: return null

        return when (element.type) {
            YOUTUBE_TYPE -> generateYoutubeHtml(mediaId, width, height)
            SOUNDCLOUD_TYPE -> generateSoundcloudHtml(mediaId, width, height)
            AUDIO_TYPE -> generateAudioHtml(mediaId, width, height)
            VIDEO_TYPE -> generateVideoHtml(mediaId, width, height)
            VIMEO_TYPE -> generateVimeoHtml(mediaId, width, height)
            else -> null
        }
    }

    private fun generateHtmlWithSlideshow(element: Element): String? {
        // Null when the element has no slideshowUrls; icons are square at slideshowIconSizePx (48)
        // and the delay is SLIDESHOW_DELAY_MS (3000).
        return element.slideshowUrls?.let { generateSlideshowHtml(
            images = it,
            autoplay = element.autoplay,
            expandIconName = slideshowExpandIconName,
            compressIconName = slideshowCompressIconName,
            prevIconName = slideshowPrevIconName,
            nextIconName = slideshowNextIconName,
            iconWidth = slideshowIconSizePx,
            iconHeight = slideshowIconSizePx,
            delay = SLIDESHOW_DELAY_MS
        ) }
    }

    private fun isSlideshow(element: Element) = element.type == SLIDESHOW_TYPE

    // Media elements need an Android System WebView whose major version is above the minimum
    private fun shouldSupportMediaElements(): Boolean {
        val errorMessage = "Android System WebView not found. Media elements not supported"
        try {
            val androidSystemWebView: PackageInfo = packageManager.getPackageInfo(androidSystemWebViewPackageName, 0)
            // Only the part before the first dot is parsed, e.g. "75.0.3770.101" gives 75, which
            // passes because it exceeds 74; exactly 74 fails.
            val mainVersion = androidSystemWebView.versionName!!.split(".").first().toInt()
            if (mainVersion > androidSystemWebViewMinVersion) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, errorMessage)
        }
        // Reached when the WebView package is missing or its major version is 74 or lower.
        Log.e(TAG, errorMessage)
        return false
    }

    companion object {
        private const val TAG = "MediaElementsProvider"
    }

}

internal const val androidSystemWebViewPackageName = "com.google.android.webview"

/**
 * Exclusive bound: the major version must be strictly greater than this.
 */
internal const val androidSystemWebViewMinVersion = 74

internal const val slideshowExpandIconName = "ic_expand.svg"

internal const val slideshowCompressIconName = "ic_compress.svg"

internal const val slideshowNextIconName = "ic_arrow_right.svg"

internal const val slideshowPrevIconName = "ic_arrow_left.svg"

internal const val slideshowIconSizePx = 48

internal const val SLIDESHOW_DELAY_MS = 3000L

internal const val YOUTUBE_TYPE = "youtube"

internal const val SOUNDCLOUD_TYPE = "soundcloud"

internal const val AUDIO_TYPE = "audio"

internal const val VIDEO_TYPE = "video"

internal const val VIMEO_TYPE = "vimeo"

internal const val SLIDESHOW_TYPE = "slideshow"
