package com.github.barteksc.pdfviewer.details

import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.KeyGenerator

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ElementsLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun loadsTheElementsByPageSkippingEntriesThatLackAField() {
        val json = tmp.newFile("elements.json").apply {
            writeText("""{"targetPageMaxWidth": 300, "targetPageMaxHeight": 400, "elements": [
                {"page": 2, "type": "link", "x": 10, "y": 20, "w": 30, "h": 40, "destinationPage": 3},
                {"page": 2, "type": "video", "x": 10, "y": 20, "w": 30, "destinationUrl": "https://example.org/v.mp4"}]}""")
        }
        val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()

        val elements = ElementsLoader(json.toURI().toString(), tmp.newFolder("doc"), FileLoader(), secretKey = key).load()

        assertEquals(Elements(300, 400, mapOf(2 to listOf(Element(2, "link", 10, 20, 30, 40, 3, null, false, null, null)))), elements)
    }
}
