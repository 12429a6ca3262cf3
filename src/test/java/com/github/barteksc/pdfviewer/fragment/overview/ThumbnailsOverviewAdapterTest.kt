/*
 * Checks that with the last-page flag set, the overview adapter does not ask the
 * ThumbnailsProvider for the document's final page. It binds every row to a fresh holder and
 * records which page indexes reach getThumbnail. The provider is an anonymous subclass that
 * returns null, so no image is loaded and only the requests are counted.
 */
package com.github.barteksc.pdfviewer.fragment.overview

import android.app.Activity
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import com.github.barteksc.pdfviewer.imageLoader.ImageLoader
import com.github.barteksc.pdfviewer.thumbnails.ThumbnailsProvider
import com.shockwave.pdfium.util.SizeF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThumbnailsOverviewAdapterTest {

    @Test
    fun withTheLastPageFeatureTheDocumentsLastPageShowsTheFixedImageWhateverTheRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Material views need a Material theme, so the activity is wrapped in one.
        val context = ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val rendered = mutableListOf<Int>()
        val provider = object : ThumbnailsProvider(null, null, emptyList()) {
            // Returns null and records each page index the adapter requests.
            override fun getThumbnail(pageIndex: Int): String? = null.also { rendered.add(pageIndex) }
        }
        // rows for pages 1, 2 and 4 of a document of four pages
        val adapter = ThumbnailsOverviewAdapter(
            listOf(0, 1, 3), null, 0, ImageLoader(context, FileLoader()), provider, 100, 150, List(4) { SizeF(300f, 400f) }, true
        )

        val parent = FrameLayout(context)
        // Creates a holder for each row and binds it at once, so every row requests its thumbnail.
        repeat(adapter.itemCount) { adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), it) }

        // Index 3 is the last of four pages, so only 0 and 1 are requested.
        assertEquals(listOf(0, 1), rendered)
    }
}
