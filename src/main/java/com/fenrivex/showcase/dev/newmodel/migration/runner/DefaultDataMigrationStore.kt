/*
 * Keeps the data version as an Int under one key in a private SharedPreferences file named by the
 * constructor argument. Reads return UNKNOWN_VERSION until a value has been written.
 */
package com.fenrivex.showcase.dev.newmodel.migration.runner

import android.content.Context
import android.content.SharedPreferences

class DefaultDataMigrationStore(
    private val context: Context,
    private val name: String
) : DataMigrationStore {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getCurrentDataVersion(): Int {
        return preferences.getInt(KEY_DATA_VERSION, DataMigrationStore.UNKNOWN_VERSION)
    }

    override fun updateCurrentDataVersion(newVersion: Int) {
        val preferencesEditor: SharedPreferences.Editor = preferences.edit()
        preferencesEditor.putInt(KEY_DATA_VERSION, newVersion)
        // apply() makes the new value visible to reads from this SharedPreferences at once and
        // writes it to disk asynchronously.
        preferencesEditor.apply()
    }

    companion object {
        private const val KEY_DATA_VERSION = "data_version"
    }
}
