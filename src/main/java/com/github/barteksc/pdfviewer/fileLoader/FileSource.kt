/*
 * Wraps a URL with fixed request headers and opens it either to stream its body or to query its
 * length. Each call builds a new connection with 10-second timeouts. The connection carries the
 * constructor's headers, with an identity encoding always set, followed by any extra headers
 * passed to that call.
 */
package com.github.barteksc.pdfviewer.fileLoader

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

internal class FileSource(
    private val url: URL,
    headers: Map<String, String> = mutableMapOf(),
) {
    private var headers: Map<String, String> = headers

    init {
        val map = headers.toMutableMap()
        // Requests uncompressed transfer, so the stream and the reported length refer to the raw
        // bytes.
        map["Accept-Encoding"] = "identity"
        this.headers = map
    }

    fun open(vararg additionalHeaders: Pair<String, String>): InputStream {
        val connection = createConnection(additionalHeaders)
        connection.connect()
        return connection.getInputStream()
    }

    fun getLength(): Long {
        return try {
            // Returns -1 when the server gives no length and also, through the catch, when the
            // query fails.
            createConnection().contentLengthLong
        } catch (e: IOException) {
            Log.e(
                "FileSource",
                "URLHeaderDownloadSource.Download: $e. Could not query content length of the URL download source"
            )
            -1
        }
    }

    private fun createConnection(additionalHeaders: Array<out Pair<String, String>> = arrayOf()): URLConnection {
        val connection = this.url.openConnection()
        connection.setConnectTimeout(DEFAULT_NETWORK_TIMEOUT)
        connection.setReadTimeout(DEFAULT_NETWORK_TIMEOUT)

        for (header in this.headers)
            connection.setRequestProperty(header.key, header.value)

        // Applied after the base headers, so an extra header with the same name replaces the
        // stored one.
        for (header in additionalHeaders)
            connection.setRequestProperty(header.first, header.second)

        return connection
    }

    companion object {
        /**
         * Milliseconds, used for both the connect and the read timeout.
         */
        private const val DEFAULT_NETWORK_TIMEOUT = 10000
    }
}
