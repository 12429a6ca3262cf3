/*
 * Declares the two font families the theme uses, each mapping bundled font resources to weights so
 * Compose picks the file matching a text style's weight.
 */
package com.fenrivex.presentation.common.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.fenrivex.showcase.dev.R

class AppFontFamilies private constructor() {

    companion object {
        val RobotoFamily = FontFamily(
            Font(R.font.roboto_bold, FontWeight.Bold),
            Font(R.font.roboto_regular, FontWeight.Normal),
            Font(R.font.roboto_medium, FontWeight.Medium)
        )

        /**
         * Offers SemiBold but no Medium, unlike RobotoFamily.
         */
        val GaramondFamily = FontFamily(
            Font(R.font.eb_garamond_bold, FontWeight.Bold),
            Font(R.font.eb_garamond_regular, FontWeight.Normal),
            Font(R.font.eb_garamond_semi_bold, FontWeight.SemiBold),
        )
    }
}
