package com.fenrivex.showcase.dev.newmodel.migration.runner

/**
 * You should use a migration schema to migrate data from an old version to a new one.
 *
 * For example, a schema from version 1 to version 2 transforms the data from version 1 to version 2.
 *
 * Schemas are applied in order, starting from the current data version on disk.
 *
 * You shall not migrate from version `1` to `3` by skipping the intermediate step (`2`).
 * The only way to migrate data from `1` to `3` would be the schemas `1-2` and `2-3`.
 */
interface DataMigrationSchema {

    /**
     * The version number at which the schema starts.
     */
    val fromVersion: Int

    /**
     * The version number at which the schema ends.
     */
    val toVersion: Int

    /**
     * The suspend callback executed when performing the migration.
     *
     * Schemas are executed sequentially, one after another.
     */
    suspend fun execute(progressListener: suspend (Int) -> Unit)
}
