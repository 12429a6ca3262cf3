@file:JvmName("TranslationsKt")

package com.fenrivex.showcase.dev.newmodel.data

import org.json.JSONObject

/**
 * isNull is true for an absent key and for JSON null, so neither throws.
 */
internal fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)
