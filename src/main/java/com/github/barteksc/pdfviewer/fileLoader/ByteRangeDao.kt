/*
 * Saves download progress for each file in private shared preferences: the last-modified time, the
 * file length and the set of finished chunk indices. Each value is keyed by a prefix plus the file
 * path.
 */
package com.github.barteksc.pdfviewer.fileLoader

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

internal open class ByteRangeDao(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("com.fenrivex.pdfium.ByteRangeDownloader", Context.MODE_PRIVATE)

    /**
     * Returns zero when nothing has been saved for this path.
     */
    fun getLastModified(filePath: String): Long =
        prefs.getLong("lastModified_$filePath", 0)

    fun getFileLength(filePath: String): Long =
        prefs.getLong("fileLength_$filePath", 0)

    fun getDownloadedChunks(filePath: String): List<Int> {
        return try {
            // Indices are stored as strings; one entry that fails to parse discards the whole
            // list.
            prefs.getStringSet("downloadedChunks_$filePath", emptySet())!!.map {
                it!!.toInt()
            }
        } catch (ex: NumberFormatException) {
            emptyList()
        }
    }

    fun saveDownloadedChunks(filePath: String, fileLength: Long, lastModified: Long, chunks: Set<Int>) {
        // commit = false saves through apply; all three values go in one edit, so they are written
        // together.
        prefs.edit(commit = false) {
            putLong("lastModified_$filePath", lastModified)
            putLong("fileLength_$filePath", fileLength)
            putStringSet("downloadedChunks_$filePath", chunks.mapTo(HashSet()) { it.toString() })
        }
    }
}
