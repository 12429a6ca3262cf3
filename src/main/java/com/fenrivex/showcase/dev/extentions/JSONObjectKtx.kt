package com.fenrivex.showcase.dev.extentions

import org.json.JSONObject

/**
 * The value under [key], or [default] when the key is missing or null.
 */
fun JSONObject.getString(key: String, default: String): String =
    if (isNull(key)) default else getString(key)
