package com.github.barteksc.pdfviewer.source

import java.io.File
import java.io.Serializable
import javax.crypto.SecretKey

/**
 * A document to open: [cacheFile] holds its bytes in the player's format (AES/CTR with the iv in
 * [file]'s directory when [secretKey] is set), inside the document's directory [file].
 */
abstract class DocumentSource(
    val cacheFile: File,
    val file: File,
    val secretKey: SecretKey?,
) : Serializable

/**
 * Placeholder with every field empty; since equality uses url only, all such placeholders are
 * equal to each other.
 */
fun emptyLinearizedDocumentSource() = LinearizedDocumentSource(
    url = "",
    detailsUrl = "",
    headers = mapOf(),
    output = File(""),
    password = null,
    secretKey = null
)

/**
 * No details URL, headers, password or key.
 */
fun linearizedDocumentSource(url: String, output: File) =
    LinearizedDocumentSource(
        url = url,
        detailsUrl = "",
        headers = mapOf(),
        output = output,
        password = null,
        secretKey = null
    )
