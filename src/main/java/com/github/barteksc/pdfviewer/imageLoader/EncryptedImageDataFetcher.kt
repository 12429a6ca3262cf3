/*
 * A Glide fetcher that reads the model path through FileLoader with the given key and hands the
 * decoded Bitmap to Glide. Any failure is reported through the callback instead of being thrown.
 */
package com.github.barteksc.pdfviewer.imageLoader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import java.io.File
import java.io.IOException
import javax.crypto.SecretKey

/**
 * Decrypts a local image file written by [FileLoader] and decodes it.
 */
internal class EncryptedImageDataFetcher(
    private val model: String,
    private val fileLoader: FileLoader,
    private val secretKey: SecretKey?,
) : DataFetcher<Bitmap> {

    /**
     * Reading, decryption and decoding all run synchronously on the thread Glide calls this on. A
     * null from decodeByteArray is turned into an IOException, so every failure reaches
     * onLoadFailed.
     */
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        try {
            val bytes = fileLoader.loadAndDecryptLocalFile(File(model), secretKey)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IOException("Unable to decode image $model")
            callback.onDataReady(bitmap)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    /**
     * The bytes are read in one call inside loadData, so nothing stays open to release or
     * interrupt.
     */
    override fun cleanup() = Unit

    override fun cancel() = Unit

    override fun getDataClass(): Class<Bitmap> = Bitmap::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL
}
