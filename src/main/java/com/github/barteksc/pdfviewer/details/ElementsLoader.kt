/*
 * Loads the elements data for one document, using a cached elements.json in outputDir if it exists
 * and otherwise fetching url into that file first. Both paths end in parseLocalFile, which reads
 * the file through fileLoader with the optional secret key and hands the text to Gson. The mappers
 * below then build Elements. Records missing a required field are dropped one by one, while a
 * missing top-level field fails the whole load.
 */
package com.github.barteksc.pdfviewer.details

import android.util.Log
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.IOException
import javax.crypto.SecretKey

internal class ElementsLoader(
        private val url: String,
        private val outputDir: File,
        private val fileLoader: FileLoader,
        private val headers: Map<String, String> = emptyMap(),
        private val secretKey: SecretKey? = null
) {

    private val output = File(outputDir, "elements.json")
    private val gson: Gson = GsonBuilder().setLenient().create()

    fun load(): Elements {
        return try {
            // An existing file is used without any network call; if it fails to parse, the error
            // propagates and no download is tried.
            if (output.exists())
                parseLocalFile()
            else
                downloadRemoteFile()
        } catch (exception: Exception) {
            Log.e(TAG, "Cannot load elements text, " +
                    "url: $url, file: $output, Exception: $exception")
            // Logs, then rethrows, so callers still receive the original exception.
            throw exception
        }
    }

    private fun parseLocalFile(): Elements {
        val jsonString = fileLoader
                .loadAndDecryptLocalFile(output, secretKey)
                .decodeToString()
        return parseElementsJson(jsonString)
    }

    private fun downloadRemoteFile(): Elements {
        fileLoader.loadAndEncryptNetworkFile(url, output, secretKey, headers)
        return parseLocalFile()
    }

    private fun parseElementsJson(value: String): Elements {
        val json = gson.fromJson(value, ElementsDataResult::class.java)
        // A null from the mapper means a top-level field was absent, and it is reported as an
        // IOException.
        return json.mapToElements() ?: throw IOException("Unable to parse text json.")
    }

    companion object {
        val TAG: String = ElementsLoader::class.java.simpleName
    }
}

internal fun ElementsDataResult.mapToElements(): Elements? =
        if(targetPageMaxWidth != null && targetPageMaxHeight != null && items != null) {
            Elements(
                    targetPageMaxWidth,
                    targetPageMaxHeight,
                    items
                            .mapNotNull(ElementResult::mapToElement)
                            .groupBy(Element::page)
            )
        } else {
            null
        }

private fun ElementResult.mapToElement(): Element? =
        if (page != null && type != null && leftX != null
                && topY != null && width != null && height != null) {
            Element(
                    page, type, leftX, topY, width, height, destinationPage, destinationUrl,
                    false, null, null
            )
        } else {
            null
        }
