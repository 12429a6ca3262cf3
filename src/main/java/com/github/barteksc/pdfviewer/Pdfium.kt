package com.github.barteksc.pdfviewer

import android.content.Context
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.github.barteksc.pdfviewer.imageLoader.ImageLoader

/**
 * The library's shared parts; [initialize] must run once, when the application starts.
 */
class Pdfium {

    lateinit var imageLoader: ImageLoader
        private set

    val downloader = PdfiumDownloadManager()

    val migrator = PdfiumMigrationManager()

    fun initialize(context: Context) {
        imageLoader = ImageLoader(context.applicationContext, FileLoader())
    }

    companion object {
        val INSTANCE = Pdfium()
    }
}
