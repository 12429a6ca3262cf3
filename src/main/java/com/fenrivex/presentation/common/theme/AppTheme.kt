/*
 * Wraps content in MaterialTheme with Material's default dark or light colors, picked by
 * darkTheme, which follows the system setting unless the caller passes a value.
 */
package com.fenrivex.presentation.common.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors()

private val LightColorPalette = lightColors()

@Composable
fun FenrivexTheme(
    darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit
) {
    MaterialTheme(
        colors = if (darkTheme) DarkColorPalette else LightColorPalette,
        content = content
    )
}
