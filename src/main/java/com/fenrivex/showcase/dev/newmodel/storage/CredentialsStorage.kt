package com.fenrivex.showcase.dev.newmodel.storage

import android.content.Context
import androidx.core.content.edit

import com.fenrivex.showcase.dev.encryption.CipherUtils
import com.fenrivex.showcase.dev.encryption.KeyStoreWrapper
import com.fenrivex.showcase.dev.newmodel.data.KioskCredentials
import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials
import javax.crypto.Cipher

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

    private val keyStoreWrapper = KeyStoreWrapper(context)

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
     * "isRegistered"; renaming that key would lose existing state. The password is kept encrypted
     * with the app's key under "encrypted_password", and a plain one saved before is removed.
     */
    fun saveLoginCredentials(data: LoginCredentials) {
        loginPrefs.edit {
            putString("id", data.id)
            putString("create_date", data.createDate)
            putString("update_date", data.updateDate)
            putString("username", data.username)
            remove("password")
            putString("encrypted_password", CipherUtils().encrypt(Cipher.getInstance(CipherUtils.TRANSFORMATION_AES_DATA), data.password, keyStoreWrapper.aesKey, true))
            putString("comment", data.comment)
            putString("token", data.token)
            putBoolean("isRegistered", data.isLoggedIn)
        }
    }

    /**
     * Missing keys become empty strings and false, so the result never holds nulls. A plain
     * password saved before encryption still reads.
     */
    fun fetchLoginCredentials(): LoginCredentials {
        return LoginCredentials(
            id = loginPrefs.getString("id", "") ?: "" ,
            createDate = loginPrefs.getString("create_date", "")?: "" ,
            updateDate = loginPrefs.getString("update_date", "")?: "" ,
            username = loginPrefs.getString("username", "")?: "" ,
            password = loginPrefs.getString("encrypted_password", null)?.let { CipherUtils().decrypt(Cipher.getInstance(CipherUtils.TRANSFORMATION_AES_DATA), it, keyStoreWrapper.aesKey, true) }
                ?: loginPrefs.getString("password", "")?: "" ,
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
