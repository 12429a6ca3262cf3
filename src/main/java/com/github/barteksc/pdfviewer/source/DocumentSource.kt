package com.github.barteksc.pdfviewer.source

import java.io.File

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
