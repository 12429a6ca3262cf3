/*
 * Contract for reading and writing the stored data version, where UNKNOWN_VERSION means none is
 * stored yet.
 */
package com.fenrivex.showcase.dev.newmodel.migration.runner

interface DataMigrationStore {

    companion object {
        const val UNKNOWN_VERSION = -1
    }

    fun getCurrentDataVersion(): Int

    fun updateCurrentDataVersion(newVersion: Int)
}
