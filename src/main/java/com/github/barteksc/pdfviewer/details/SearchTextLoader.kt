/*
 * Serialises a string list to a JSON array with a lenient Gson instance.
 */
package com.github.barteksc.pdfviewer.details

import com.google.gson.GsonBuilder

internal fun List<String>.toJson(): String =
        GsonBuilder().setLenient().create().toJson(this)
