/*
 * Migration step from data version 0 to 1 that passes each file in the PDF files directory to
 * FileUtils.encryptFile, reporting 0 first and then a percentage after each file.
 */
package com.fenrivex.showcase.dev.newmodel.migration

import com.fenrivex.showcase.dev.global.utils.FileUtils
import com.fenrivex.showcase.dev.newmodel.migration.runner.DataMigrationSchema

class MigrationSchemaFrom0to1 : DataMigrationSchema {

    override val fromVersion: Int
        get() = 0

    override val toVersion: Int
        get() = 1

    override suspend fun execute(progressListener: suspend (Int) -> Unit) {
        encryptExistedFiles(progressListener)
    }

    private suspend fun encryptExistedFiles(progressListener: suspend (Int) -> Unit) {
        progressListener(0)
        val allFiles = FileUtils.getPdfFilesDir().listFiles()
        for (i in 0 until allFiles.size) {
            FileUtils.encryptFile(allFiles[i], null)
            // Progress is (i + 1) / size * 100, truncated; with 3 files this reports 33, 66, then
            // 100. An empty directory reports only the initial 0.
            progressListener((((i + 1f) / allFiles.size) * 100).toInt())
        }
    }
}
