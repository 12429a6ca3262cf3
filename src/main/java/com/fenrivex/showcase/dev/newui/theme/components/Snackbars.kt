/*
 * Wraps the Material Snackbar so each call shows the given snackbar data with its action text
 * tinted from the raised text-button color resource.
 */
package com.fenrivex.showcase.dev.newui.theme.components

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.fenrivex.showcase.dev.R

@Composable
fun FenrivexSnackbar(data: SnackbarData) {
    Snackbar(
        snackbarData = data,
        actionColor = colorResource(R.color.colorTextButtonRaised)
    )
}
