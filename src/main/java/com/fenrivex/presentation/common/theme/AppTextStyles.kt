/*
 * Defines fixed text styles built on AppFontFamilies, pairing a size and weight with a set letter
 * spacing and line height. Each style is a shared immutable value that callers pass to Compose
 * text or copy to change one field.
 */
package com.fenrivex.presentation.common.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class AppTextStyles private constructor() {

    companion object {
        val robotoRegular16 = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFontFamilies.RobotoFamily,
            letterSpacing = 0.sp,
            lineHeight = 24.sp,
        )

        /**
         * The 1.68sp spacing is 0.12 of the 14sp size, and robotoBold16 keeps that ratio (16 ×
         * 0.12 = 1.92).
         */
        val robotoBold14 = TextStyle(
            fontSize = 14.sp,
            fontFamily = AppFontFamilies.RobotoFamily,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.68.sp,
            lineHeight = 20.sp,
        )

        val robotoBold16 = TextStyle(
            fontSize = 16.sp,
            fontFamily = AppFontFamilies.RobotoFamily,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.92.sp,
            lineHeight = 19.sp,
        )

        val garamondBold30 = TextStyle(
            fontSize = 30.sp,
            fontFamily = AppFontFamilies.GaramondFamily,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.42.sp,
            lineHeight = 39.sp,
        )
    }
}
