/*
 * One translated entry per device shape; any variant may be null, and AppStrings falls back to
 * tabletLandscape.
 */
package com.fenrivex.showcase.dev.newmodel.data

data class TranslationString(val tabletLandscape: String?,
                             val tabletPortrait: String?,
                             val phonePortrait: String?)
