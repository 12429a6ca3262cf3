/*
 * Holds the header and option labels for the scroll mode and page direction pickers.
 */
package com.github.barteksc.pdfviewer.view

data class SettingsModePickerStrings(
    val scrollModeHeader: String,
    val scrollModeSwipe: String,
    val scrollModeScroll: String,
    val pageDirectionHeader: String,
    val pageDirectionHorizontal: String,
    val pageDirectionVertical: String,
)
