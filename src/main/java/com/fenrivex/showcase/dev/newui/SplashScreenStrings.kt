package com.fenrivex.showcase.dev.newui

/**
 * Localized strings shown by the splash screen.
 */
data class SplashScreenStrings(
    val error_google_store_required: String,
    val error_no_network_message: String,
    val error_try_again_button: String,
)
