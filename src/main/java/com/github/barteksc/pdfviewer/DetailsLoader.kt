/*
 * Loads the document details JSON and keeps it as details.json in outputDir, passing secretKey to
 * FileLoader both when saving and when reading it back. load reads that file if it exists;
 * otherwise it downloads the data through FileLoader and then parses the file it just wrote.
 * Parsing goes through DataResult and mapToDocumentDetails, and incomplete data raises
 * IOException. toJson builds the same JSON shape from a DocumentDetails.
 */
package com.github.barteksc.pdfviewer

import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.shockwave.pdfium.util.SizeF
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
    private val output = File(outputDir, FILE_NAME)
    private val gson: Gson = GsonBuilder().setLenient().create()

    fun load(): DocumentDetails {
        return try {
            // Only the file's existence matters and its age is never checked, so the file must be
            // deleted to force a new download.
            if (output.exists()) parseLocalFile()
            else downloadRemoteFile()
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Never falls back to the network.
     */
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
        fileLoader.loadAndEncryptNetworkFile(url, output, secretKey, headers)

        // Reading back the written file means both paths go through the same decode and parse
        // steps.
        return parseLocalFile()
    }

    private fun parseDetailsJson(value: String): DocumentDetails {
        val detailsResult = gson.fromJson(value, DataResult::class.java)
        val details = detailsResult.mapToDocumentDetails()

        // Gson returns null for empty input, and the mapper accepts a null receiver, so both cases
        // end here.
        return details ?: throw IOException("Unable to parse document details json.")
    }

    companion object {
        const val FILE_NAME = "details.json"
        val TAG: String = DetailsLoader::class.java.simpleName
    }
}

/**
 * Returns null rather than partial details if any required field is missing or any page size is
 * null or empty.
 */
internal fun DataResult?.mapToDocumentDetails(): DocumentDetails? {
    val data = this?.data ?: return null

    val pages = data.pages ?: return null
    val details = data.details ?: return null
    val basePath = details.basePath ?: return null
    val searchUrl = details.searchUrl ?: return null
    val elementsUrl = details.elementsUrl ?: return null
    val spritesDirectory = details.directories?.sprites ?: return null
    val spritesUrls = details.sprites ?: return null
    val sizes = details.pageSizes ?: return null
    if (sizes.hasEmptySizes()) return null

    // Joins with a single slash and does not trim existing slashes: "base" plus "sp" gives
    // "base/sp", then "base/sp/a.png" for sprite "a.png".
    val spritesBaseUrl = basePath.createUrl(spritesDirectory)

    return DocumentDetails(
        pages,
        basePath.createUrl(searchUrl),
        basePath.createUrl(elementsUrl),
        spritesBaseUrl.createUrls(spritesUrls),
        sizes.mapToSizeList(),
    )
}

private fun String.createUrl(path: String) = "$this/$path"

private fun String.createUrls(paths: List<String>) = paths.map { createUrl(it) }

/**
 * Writes the URLs already held in this object, with an empty base path and sprite directory and no
 * sprite names.
 */
fun DocumentDetails.toJson(): String {
    val gson = GsonBuilder()
        .setLenient()
        .create()

    return gson.toJson(
        DataResult(
            data = DocumentDetailsResult(
                pages = pageCount,
                details = Details(
                    basePath = "",
                    directories = Directories(
                        sprites = "",
                    ),
                    searchUrl = searchUrl,
                    elementsUrl = elementsUrl,
                    sprites = emptyList(),
                    pageSizes = pageSizes.map { PageSizeResult(it.width, it.height) }
                )
            ),
        )
    )
}

private fun List<PageSizeResult?>.hasEmptySizes() = any { it == null || it.isEmpty() }

/**
 * Drops null and empty entries and turns a null width or height into 0F.
 */
private fun List<PageSizeResult?>.mapToSizeList() = filterNotNull()
    .filter { !it.isEmpty() }
    .map { SizeF(it.width ?: 0F, it.height ?: 0F) }
