package com.github.barteksc.pdfviewer.util

import android.content.Context
import java.io.File

object FileUtils {
    /**
     * Copies the asset into the cache directory once and returns that copy.
     */
    @JvmStatic
    fun fileFromAsset(context: Context, assetName: String): File {
        val file = File(context.cacheDir, assetName)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            context.assets.open(assetName).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        return file
    }
}
