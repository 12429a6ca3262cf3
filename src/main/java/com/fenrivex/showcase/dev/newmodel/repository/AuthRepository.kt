package com.fenrivex.showcase.dev.newmodel.repository

import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials
import com.fenrivex.showcase.dev.newmodel.storage.AppDataStorage
import com.fenrivex.showcase.dev.newmodel.storage.CredentialsStorage

import java.util.Date

/**
 * The Data Repository for all general auth related data:
 * - Push-Token
 * - Login Credentials
 * - Kiosk Hash
 */
class AuthRepository(
    private val appDataStorage: AppDataStorage,
    private val credentialsStorage: CredentialsStorage
) {

    /**
     * Allows to retrieve the current push token
     * @return the push token or an empty string if the token has not been stored yet
     */
    fun getDevicePushToken(): String {
        return appDataStorage.fetchPushToken()
    }

    /**
     * Allows to store the user's current push token.
     * @param token the push token
     */
    fun saveDevicePushToken(token: String) {
        appDataStorage.savePushToken(token)
    }

    /**
     * Allows to retrieve the last sync time.
     * @return the last sync time, null if no sync time has been stored yet
     */
    fun getLastSyncTime(): Date? {
        val lastSyncMilliseconds = appDataStorage.fetchLastSyncTime()
        // -1L is the marker meaning no sync time was stored. Any other value, including 0, becomes
        // a Date.
        return if (lastSyncMilliseconds == -1L) {
            null
        } else {
            Date(lastSyncMilliseconds)
        }
    }

    /**
     * Allows to update the last sync time.
     */
    fun updateLastSyncTime() {
        // Stored as epoch milliseconds so that getLastSyncTime can rebuild the Date with
        // Date(long).
        val currentDate = Date()
        appDataStorage.saveLastSyncTime(currentDate.time)
    }

    /**
     * Allows to retrieve the user's kiosk hash.
     * @return the user's kiosk hash
     */
    fun getKioskHash(): String {
        // The hash is read from the stored kiosk credentials on every call, so it always reflects
        // the last saved value.
        return credentialsStorage.fetchKioskCredentials().kioskHash
    }

    /**
     * Allows to store the user's kiosk hash.
     * @param kioskId the kiosk hash
     */
    fun saveKioskHash(kioskId: String) {
        // The value passed as kioskId is what getKioskHash later returns.
        credentialsStorage.saveKioskCredentials(kioskId)
    }

    /**
     * Allows to clear all general auth related data.
     */
    fun clearAppDataAndKioskCredentials() {
        // Login credentials survive this call. Clear them separately with clearLoginCredentials.
        appDataStorage.clear()
        credentialsStorage.clearKioskCredentials()
    }

    fun getLoginCredentials() = credentialsStorage.fetchLoginCredentials()

    fun saveLoginCredentials(credentials: LoginCredentials) {
        credentialsStorage.saveLoginCredentials(credentials)
    }

    fun clearLoginCredentials() {
        credentialsStorage.clearLoginCredentials()
    }
}
