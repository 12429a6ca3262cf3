/*
 * A Glide model loader that turns a file path into a Bitmap through EncryptedImageDataFetcher,
 * passing along the secret key given in the request options.
 */
package com.github.barteksc.pdfviewer.imageLoader

import android.graphics.Bitmap
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import java.io.File
import javax.crypto.SecretKey

class EncryptedImageModelLoader(private val fileLoader: FileLoader) : ModelLoader<String, Bitmap> {
    companion object {
        /**
         * This is a memory option, so the key is not part of Glide's disk cache keys.
         */
        val SECRET_KEY_OPTION: Option<SecretKey> = Option.memory("fenrivex_pdfium_encryption_secret_key")
    }

    override fun handles(model: String): Boolean {
        val file = File(model)

        // A path is claimed only if the file exists at that moment and the path contains the
        // thumbnail marker; any other string is left to Glide's other loaders.
        return file.exists() && model.contains("_android_pdfium_generated_thumbnail_")
    }

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> {
        return ModelLoader.LoadData(
            ObjectKey(model),
            EncryptedImageDataFetcher(model, fileLoader, options[SECRET_KEY_OPTION])
        )
    }
}
