/*
 * Reads a whole input stream into one string using the platform default charset. Any failure is
 * logged and turned into a null result instead of being thrown.
 */
package com.github.barteksc.pdfviewer

import android.util.Log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import javax.crypto.SecretKey

class TextInputStreamReader(
    private val inputStream: InputStream,
    private val secretKey: SecretKey? = null
) {
    companion object {
        private const val TAG = "TextInputStreamReader"
    }

    fun read(): String? {
        try {
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val inputAsString = bufferedReader.readText()
            inputStream.close()
            return inputAsString
        } catch (e: Exception) {
            Log.e(TAG, "Unable to read inputStream $inputStream, exception: $e")
            return null
        } finally {
            // runCatching swallows any error from this second close, so it cannot replace the
            // returned text or the null.
            runCatching { inputStream.close() }
        }
    }
}
