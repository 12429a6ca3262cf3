package com.github.barteksc.pdfviewer.fragment

import android.os.Bundle
import com.github.barteksc.pdfviewer.source.emptyLinearizedDocumentSource
import com.github.barteksc.pdfviewer.view.PageScrollDirection
import com.github.barteksc.pdfviewer.view.PageScrollMode

/**
 * Dialog tag for displaying alarm dialog about unsupported media elements
 */
private const val UNSUPPORTED_MEDIA_ELEMENTS_DIALOG_TAG = "mediaElementsUnsupportedAlertDialog"

/**
 * Creates a PDF configuration object for an empty document.
 */
fun emptyPdfConfig() = PdfConfig(
    title = "",
    source = emptyLinearizedDocumentSource(),
    pageIndex = 0,
    initialSearchTerm = null,
    pageScrollMode = PageScrollMode.SWIPE,
    pageScrollDirection = PageScrollDirection.HORIZONTAL,
    coverWidth = 0,
    coverHeight = 0,
    lastPageFeature = false,
    embeddedPdfLinksFeature = false,
    mediaElementsFeature = false,
    extractTextFeature = false,
    bookmarksFeature = false,
    overviewFeature = false,
    searchFeature = false,
    settingsFeature = false,
    thumbnailBarFeature = false,
    showMenuBrieflyFeature = false,
    showMenuBackButtonFeature = false,
    customBackButtonIcon = null,
)

/**
 * The whole config is serialized under the key "pdfConfig", and parsePdfConfig reads that same
 * key, so both must change together.
 */
fun PdfConfig.toBundle(): Bundle = Bundle().also { bundle ->
    bundle.putSerializable("pdfConfig", this)
}

/**
 * Throws if the bundle has no "pdfConfig" entry or holds another type under it, because the cast
 * is to a non-null PdfConfig.
 */
fun Bundle.parsePdfConfig() = getSerializable("pdfConfig") as PdfConfig
