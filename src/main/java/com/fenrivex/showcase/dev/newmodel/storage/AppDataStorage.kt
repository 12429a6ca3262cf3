/*
 * Keeps a push token and the last sync time in a private preferences file; a missing token reads
 * as an empty string and a missing sync time as -1.
 */
package com.fenrivex.showcase.dev.newmodel.storage

import android.content.Context
import androidx.core.content.edit

class AppDataStorage(context: Context) {

    private val prefs = context.getSharedPreferences(
        "ah_firebase", Context.MODE_PRIVATE
    )


    fun fetchPushToken(): String {
        return prefs.getString("regId", "") ?: ""
    }

    fun savePushToken(token: String) {
        prefs.edit {
            putString("regId", token)
        }
    }

    fun fetchLastSyncTime(): Long {
        return prefs.getLong("LAST_SYNC", -1L)
    }

    fun saveLastSyncTime(time: Long) {
        prefs.edit {
            putLong("LAST_SYNC", time)
        }
    }

    /**
     * Removes only the sync time, so the saved push token stays.
     */
    fun clear() {
        prefs.edit {
            remove("LAST_SYNC")
        }
    }
}
