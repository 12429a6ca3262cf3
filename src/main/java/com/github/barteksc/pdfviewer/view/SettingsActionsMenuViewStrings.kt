/*
 * Bundles the four labels shown in the settings actions menu.
 */
package com.github.barteksc.pdfviewer.view

data class SettingsActionsMenuViewStrings(
  val bookmarksTitle: String,
  val pageOverviewTitle: String,
  val extractTextTitle: String,
  val settingsTitle: String,
)
