/*
 * Checks that setViewSize reads a "WIDTHxHEIGHT" string into a view's layout params: "200x280"
 * gives width 200 and height 280.
 */
package com.fenrivex.showcase.dev.global

import android.widget.ImageView
import com.fenrivex.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalFunctionTest {

    @After
    fun close() = AppHost.close()

    @Test
    fun aCoverSizeGivesTheImageItsWidthAndHeight() {
        val cover = ImageView(AppHost.app)

        Global_function.setViewSize("200x280", cover)

        assertEquals(200, cover.layoutParams.width)
        assertEquals(280, cover.layoutParams.height)
    }
}
