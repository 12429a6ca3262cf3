package com.github.barteksc.pdfviewer

import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.IOException
import javax.crypto.SecretKey

class DetailsLoader(
    private val url: String,
    private val outputDir: File,
    private val fileLoader: FileLoader,
    private val headers: Map<String, String> = emptyMap(),
    private val secretKey: SecretKey? = null
) {
    /**
     * One fixed file name per outputDir, so documents need separate directories.
     */
    private val output = File(outputDir, FILE_NAME)
    private val gson: Gson = GsonBuilder().setLenient().create()

    fun load(): DocumentDetails {
        return try {
            // A cached file is always preferred. A corrupt cached file throws instead of
            // triggering a new download.
            if (output.exists()) parseLocalFile()
            else downloadRemoteFile()
        } catch (e: Exception) {
            throw e
        }
    }

    fun loadLocal(): DocumentDetails {
        return try {
            parseLocalFile()
        } catch (e: Exception) {
            throw e
        }
    }

    private fun parseLocalFile(): DocumentDetails {
        val json = fileLoader.loadAndDecryptLocalFile(output, secretKey).decodeToString()
        return parseDetailsJson(json)
    }

    private fun downloadRemoteFile(): DocumentDetails {
        // The download is stored encrypted with secretKey and then read back through the local
        // decrypt path, so both sources parse the same way.
        fileLoader.loadAndEncryptNetworkFile(url, output, secretKey, headers)

        return parseLocalFile()
    }

    private fun parseDetailsJson(value: String): DocumentDetails {
        val detailsResult = gson.fromJson(value, DataResult::class.java)
        val details = detailsResult.mapToDocumentDetails()

        // A result that maps to null surfaces as IOException.
        return details ?: throw IOException("Unable to parse document details json.")
    }

    companion object {
        const val FILE_NAME = "details.json"
        val TAG: String = DetailsLoader::class.java.simpleName
    }
}
