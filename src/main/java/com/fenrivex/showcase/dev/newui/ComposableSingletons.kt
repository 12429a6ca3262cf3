package com.fenrivex.showcase.dev.newui

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable

import com.fenrivex.showcase.dev.newui.theme.components.FenrivexSnackbar

object ComposableSingletons {
    /* SplashScreenComposeActivity.kt */
    object SplashScreenComposeActivityKt {
        /**
         * One shared lambda instance that renders FenrivexSnackbar for any SnackbarData.
         */
        val lambda1: @Composable (SnackbarData) -> Unit =
            { FenrivexSnackbar(it) }
    }
}
