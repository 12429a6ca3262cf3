package com.github.barteksc.pdfviewer.fragment

import com.github.barteksc.pdfviewer.elements.LinkHighlightConfig
import com.github.barteksc.pdfviewer.renderer.BlurredPageViewsRenderer
import com.github.barteksc.pdfviewer.source.DocumentSource
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode
import java.io.Serializable

/**
 * Contains the configuration for configuring a PdfFragment.
 *
 * @param title Title. This should typically be the name of the PDF document, for reference only.
 * @param source The source of the PDF document to be rendered.
 * @param initialSearchTerm A search term that shall be expected already present upon the shown PDF document. Highlights will be shown.
 * @param pageScrollMode Page scroll mode.
 * @param pageScrollDirection Scrolling direction.
 * @param coverWidth Cover width in pixels.
 * @param coverHeight Cover height in pixels.
 * @param lastPageFeature True to include a "last page" button into the controls.
 * @param embeddedPdfLinksFeature True to include a embedded pdf links feature.
 * @param mediaElementsFeature True to include media elements i.e. video/audio.
 * @param extractTextFeature True to include the "extract text" feature.
 * @param bookmarksFeature True to include the bookmarks feature.
 * @param overviewFeature True to include the overview feature.
 * @param searchFeature True to include the search feature.
 * @param settingsFeature True to include the settings feature.
 * @param thumbnailBarFeature True to include a thumbnail bar.
 * @param showMenuBrieflyFeature True to show a hint menu while opening the PDF document.
 * @param showMenuBackButtonFeature True if the top bar includes a back button navigation.
 * @param customBackButtonIcon A custom resource ID for a back button icon.
 * @param linkHighlightConfig Link highlighting controls. Enabled by default.
 * @param blurredPages If available, blurred page views for replacing extracted bitmaps
 * @param strings External, configurable strings for translating the texts into other languages.
 * @param styleConfig Style configuration.
 *
 * @param pageIndex Page index to present first.
 * @param initialSearchTerm Initial search term, optionally given when opening the PDF document.
 *
 * @see [StyleConfig]
 * @see [DocumentSource]
 * @see [PageScrollMode]
 * @see [PageScrollDirection]
 * @see [BlurredPageViewsRenderer]
 * @see [StringsConfig]
 *
 */
data class PdfConfig(
    var title: String,

    var source: DocumentSource,

    var pageIndex: Int,
    var initialSearchTerm: String?,

    /**
     * Page scroll mode: Scrolling or swiping
     */
    var pageScrollMode: PageScrollMode,

    /**
     * Scroll (or swipe) direction: Horizontal or vertical
     */
    var pageScrollDirection: PageScrollDirection,

    // Style configuration might be null
    val styleConfig: StyleConfig? = null,

    /**
     * Cover width in pixels.
     */
    val coverWidth: Int,

    /**
     * Cover height in pixels.
     */
    val coverHeight: Int,

    val lastPageFeature: Boolean,

    val embeddedPdfLinksFeature: Boolean,

    val mediaElementsFeature: Boolean,

    val extractTextFeature: Boolean,

    val bookmarksFeature: Boolean,

    val overviewFeature: Boolean,

    val searchFeature: Boolean,

    val settingsFeature: Boolean,

    /**
     * The thumbnail bar is shown at the bottom.
     */
    val thumbnailBarFeature: Boolean,

    /**
     * The menubar and page number is hidden after a short while
     */
    val showMenuBrieflyFeature: Boolean,

    val showMenuBackButtonFeature: Boolean,
    val customBackButtonIcon: Int?,

    val linkHighlightConfig: LinkHighlightConfig = LinkHighlightConfig(true),

    /**
     * Blurred page views, for replacing the generating of blurred texture from the bitmap
     */
    val blurredPages: List<BlurredPageViewsRenderer.BlurredPage> = emptyList(),

    /**
     * External, configurable strings. External configuration for translating the texts into other language.
     */
    val strings: StringsConfig = StringsConfig()

) : Serializable
