package com.fenrivex.showcase.dev.newmodel.storage

import android.content.Context
import androidx.core.content.edit

import com.fenrivex.showcase.dev.newmodel.data.KioskCredentials
import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials

/**
 * Kiosk and login data live in separate preference files, so each can be wiped without touching
 * the other.
 */
class CredentialsStorage(context: Context) {

    private val kioskPrefs = context.getSharedPreferences(
        "server_url", Context.MODE_PRIVATE
    )

    private val loginPrefs = context.getSharedPreferences(
        "registered", Context.MODE_PRIVATE
    )

    // Kiosk
    fun fetchKioskCredentials(): KioskCredentials {
        // Falls back to the placeholder id when no kiosk id was saved.
        return KioskCredentials(
            kioskHash = kioskPrefs.getString("kiosk_id", "YOUR_DEFAULT_KIOSK_ID")
                ?: "YOUR_DEFAULT_KIOSK_ID"
        )
    }

    fun saveKioskCredentials(kioskId: String) {
        kioskPrefs.edit {
            putString("kiosk_id", kioskId)
        }
    }

    /**
     * Clears every key in the "server_url" file, not just kiosk_id.
     */
    fun clearKioskCredentials() {
        kioskPrefs.edit {
            clear()
        }
    }



    /**
     * All fields go in one edit, so they are written together. isLoggedIn is stored under
     * "isRegistered"; renaming that key would lose existing state.
     */
    fun saveLoginCredentials(data: LoginCredentials) {
        loginPrefs.edit {
            putString("id", data.id)
            putString("create_date", data.createDate)
            putString("update_date", data.updateDate)
            putString("username", data.username)
            putString("password", data.password)
            putString("comment", data.comment)
            putString("token", data.token)
            putBoolean("isRegistered", data.isLoggedIn)
        }
    }

    /**
     * Missing keys become empty strings and false, so the result never holds nulls.
     */
    fun fetchLoginCredentials(): LoginCredentials {
        return LoginCredentials(
            id = loginPrefs.getString("id", "") ?: "" ,
            createDate = loginPrefs.getString("create_date", "")?: "" ,
            updateDate = loginPrefs.getString("update_date", "")?: "" ,
            username = loginPrefs.getString("username", "")?: "" ,
            password = loginPrefs.getString("password", "")?: "" ,
            comment = loginPrefs.getString("comment", "")?: "" ,
            token = loginPrefs.getString("token", "")?: "" ,
            isLoggedIn = loginPrefs.getBoolean("isRegistered", false)
        )

    }

    /**
     * Wipes the whole "registered" file.
     */
    fun clearLoginCredentials() {
        loginPrefs.edit { clear() }
    }

}
