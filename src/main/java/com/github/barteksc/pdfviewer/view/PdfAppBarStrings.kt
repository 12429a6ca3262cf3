/*
 * Groups the page-number text with the string sets for the settings menu, mode picker and search.
 */
package com.github.barteksc.pdfviewer.view

data class PdfAppBarStrings(
    val pageNumber: String,
    val settingsActionsMenuViewStrings: SettingsActionsMenuViewStrings,
    val settingsModePickerStrings: SettingsModePickerStrings,
    val searchViewStrings: PdfSearchViewStrings,
)
