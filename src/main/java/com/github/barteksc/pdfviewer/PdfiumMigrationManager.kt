package com.github.barteksc.pdfviewer

import com.github.barteksc.pdfviewer.source.DocumentSource
import java.io.DataInputStream
import java.io.File
import java.io.IOException

internal const val IV_FILE_NAME = "iv"
private const val IV_SIZE = 16
private const val MIGRATION_POSTFIX = "_migrating"

class PdfiumMigrationManager {

    /**
     * Turns the file the app downloaded to [DocumentSource.file] into the player's layout, blocking
     * until done. The app's file holds a 16-byte IV followed by the AES/CTR ciphertext (plain bytes
     * when the source has no key); the file's path becomes a folder holding the ciphertext as
     * [DocumentSource.cacheFile] and the IV in a file named "iv". Progress goes from 0 to 100.
     */
    fun migrateFile(source: DocumentSource, onError: (Throwable) -> Unit, onProgress: (Int) -> Unit) {
        val documentFile = source.file
        val appFile = File(documentFile.parentFile, documentFile.name + MIGRATION_POSTFIX)
        try {
            if (!documentFile.renameTo(appFile) || !documentFile.mkdir()) {
                throw IOException("Unable to turn $documentFile into a folder")
            }
            val total = appFile.length()
            var copied = 0L
            DataInputStream(appFile.inputStream()).use { input ->
                if (source.secretKey != null) {
                    val iv = ByteArray(IV_SIZE)
                    input.readFully(iv)
                    File(documentFile, IV_FILE_NAME).writeBytes(iv)
                    copied += IV_SIZE
                }
                source.cacheFile.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var read: Int
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                        copied += read
                        onProgress((copied * 100 / total).toInt())
                    }
                }
            }
        } catch (e: Exception) {
            onError(e)
        } finally {
            appFile.delete()
        }
    }
}
