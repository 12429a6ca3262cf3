package com.fenrivex.showcase.dev.extentions

import android.content.SharedPreferences
import org.json.JSONArray

/**
 * Stores the list as a JSON array string, which keeps its order.
 */
fun SharedPreferences.Editor.putStringList(key: String, list: List<String>): SharedPreferences.Editor =
    putString(key, JSONArray(list).toString())
