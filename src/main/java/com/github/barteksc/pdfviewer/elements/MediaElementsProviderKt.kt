@file:JvmName("MediaElementsProviderKt")

package com.github.barteksc.pdfviewer.elements

internal const val androidSystemWebViewPackageName = "com.google.android.webview"

/**
 * The WebView major version must be strictly above this, so 74 itself is rejected.
 */
internal const val androidSystemWebViewMinVersion = 74

internal const val slideshowExpandIconName = "ic_expand.svg"

internal const val slideshowCompressIconName = "ic_compress.svg"

internal const val slideshowNextIconName = "ic_arrow_right.svg"

internal const val slideshowPrevIconName = "ic_arrow_left.svg"

internal const val slideshowIconSizePx = 48

/**
 * Delay between slides when a slideshow autoplays.
 */
internal const val SLIDESHOW_DELAY_MS = 3000L

/**
 * Type strings are compared with exact, case-sensitive equality against Element.type.
 */
internal const val YOUTUBE_TYPE = "youtube"

internal const val SOUNDCLOUD_TYPE = "soundcloud"

internal const val AUDIO_TYPE = "audio"

internal const val VIDEO_TYPE = "video"

internal const val VIMEO_TYPE = "vimeo"

internal const val SLIDESHOW_TYPE = "slideshow"
