/*
 * Reads a whole file into one string using the platform default charset, and tries to close it in
 * every case. Unlike the stream-based reader, a failure is logged and then rethrown.
 */
package com.github.barteksc.pdfviewer

import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import javax.crypto.SecretKey

class TextReader(
    private val file: File,
    private val secretKey: SecretKey? = null
) {

    companion object {
        private const val TAG = "TextInputStreamReader"
    }

    @Throws(IOException::class)
    fun read(): String {
        // These are declared outside try so that finally can close whatever was opened. If opening
        // the file fails, all three stay null and are skipped.
        var inputStream: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            inputStream = file.inputStream()
            inputStreamReader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            return bufferedReader.readText()
        } catch (e: Exception) {
            Log.e(TAG, "Unable to read inputStream $inputStream, exception: $e")
            throw e
        } finally {
            runCatching {
                bufferedReader?.close()
                inputStreamReader?.close()
                inputStream?.close()
            }
        }
    }
}
