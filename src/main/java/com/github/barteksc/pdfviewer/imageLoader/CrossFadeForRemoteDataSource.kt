/*
 * Chooses the Glide display transition for each load based on where the image came from.
 */
package com.github.barteksc.pdfviewer.imageLoader

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory

// Cross-fades only images loaded from a remote source; everything else is shown without transition.
internal class CrossFadeForRemoteDataSource : TransitionFactory<Drawable> {
    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> {
        return when (dataSource) {
            // Only images fetched from the network fade in, using the default cross-fade. Images
            // from memory, the disk cache or local sources get NoTransition and appear at once.
            DataSource.REMOTE ->
                DrawableCrossFadeFactory
                    .Builder()
                    .build()
                    .build(dataSource, isFirstResource)
            else -> NoTransition.get()
        }
    }
}
