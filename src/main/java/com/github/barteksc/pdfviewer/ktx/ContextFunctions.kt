package com.github.barteksc.pdfviewer.ktx

import android.content.Context

/*
 * Plain forms of the Context extensions, for callers that pass the context as an argument.
 */

fun isLandscape(context: Context) = context.isLandscape()

fun isTablet(context: Context) = context.isTablet()

fun currentLanguage(context: Context) = context.currentLanguage()
