/*
 * isLoading disables retry and shows a loader; the other flag opens the main screen.
 */
package com.fenrivex.showcase.dev.newui

data class NoActivePlanScreenState(
    val isLoading: Boolean = false,
    val shouldNavigateToMainScreen: Boolean = false
)
