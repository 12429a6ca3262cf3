/*
 * Wraps Glide so that views load covers, thumbnails and drawables with a colour placeholder.
 * Building an ImageLoader adds a String-to-Bitmap loader to Glide's registry, which handles
 * encrypted local files. Each loadImage call for a String source sets the key as a request option,
 * and that loader reads the option. Blurring is applied as a transformation, and its fixed ID
 * keeps blurred results in a separate cache entry.
 */
package com.github.barteksc.pdfviewer.imageLoader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.github.barteksc.pdfviewer.ktx.blur
import com.github.barteksc.pdfviewer.ktx.getColorCompat
import java.security.MessageDigest
import javax.crypto.SecretKey

/**
 * Loads covers and page thumbnails into image views through Glide; encrypted thumbnail files are
 * read by [EncryptedImageModelLoader].
 */
class ImageLoader(context: Context, fileLoader: FileLoader) {

    /**
     * This runs on every construction; Pdfium builds one loader in each initialize.
     */
    init {
        // Prepended, so that it wins over Glide's own loaders of file paths.
        Glide.get(context).registry.prepend(
            String::class.java,
            Bitmap::class.java,
            object : ModelLoaderFactory<String, Bitmap> {
                // Each built loader shares the one FileLoader given to this ImageLoader.
                override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, Bitmap> =
                    EncryptedImageModelLoader(fileLoader)

                override fun teardown() = Unit
            }
        )
    }

    fun loadImage(
        source: String?,
        target: ImageView,
        @ColorRes placeHolder: Int,
        secretKey: SecretKey? = null,
        shouldBeBlurred: Boolean = false,
    ) {
        var request = Glide.with(target)
            .load(source)
            .placeholder(ColorDrawable(target.context.getColorCompat(placeHolder)))
            .transition(DrawableTransitionOptions.with(CrossFadeForRemoteDataSource()))
        // Without this option the model loader receives no key.
        if (secretKey != null) {
            request = request.set(EncryptedImageModelLoader.SECRET_KEY_OPTION, secretKey)
        }
        if (shouldBeBlurred) {
            // The transformation keeps the application context, not the view's.
            request = request.transform(BlurTransformation(target.context.applicationContext))
        }
        request.into(target)
    }

    /**
     * Resource images get only the placeholder, with no cross-fade, key or blur.
     */
    fun loadImage(@DrawableRes source: Int, target: ImageView, @ColorRes placeHolder: Int) {
        Glide.with(target)
            .load(source)
            .placeholder(ColorDrawable(target.context.getColorCompat(placeHolder)))
            .into(target)
    }

    private class BlurTransformation(private val context: Context) : BitmapTransformation() {

        /**
         * The pool and target size are not used; the blur works on the bitmap as decoded.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            toTransform.blur(context)

        /**
         * The fixed ID keeps blurred results under a different disk key than unblurred ones.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ID.toByteArray())
        }

        /**
         * All instances are equal and share one hash, matching the single cache key above.
         */
        override fun equals(other: Any?) = other is BlurTransformation

        override fun hashCode() = ID.hashCode()

        companion object {
            private const val ID = "com.github.barteksc.pdfviewer.imageLoader.BlurTransformation"
        }
    }
}
