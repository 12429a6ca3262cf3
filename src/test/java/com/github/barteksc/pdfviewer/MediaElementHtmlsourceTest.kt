/*
 * Checks that each generated media page (YouTube, Vimeo, SoundCloud, audio and video) has no
 * visible text in its body. Scripts, HTML comments and tags are stripped from the body with a
 * regex that also spans line breaks, and whatever is left must be blank once trimmed.
 */
package com.github.barteksc.pdfviewer

import org.junit.Assert.assertEquals
import org.junit.Test

class MediaElementHtmlsourceTest {

    @Test
    fun mediaPagesShowNoTextBesideTheirPlayer() {
        val pages = listOf(
            generateYoutubeHtml("abc", 300f, 200f),
            generateVimeoHtml("123", 300f, 200f),
            generateSoundcloudHtml("https://example.org/track", 300f, 200f),
            generateAudioHtml("https://example.org/a.mp3", 300f, 75f),
            generateVideoHtml("https://example.org/v.mp4", 300f, 200f),
        )
        val hidden = Regex("<script.*?</script>|<!--.*?-->|<[^>]*>", RegexOption.DOT_MATCHES_ALL)

        for (page in pages) {
            // substringAfter(">") at the next step drops the rest of the body start tag, such as
            // its attributes.
            val body = page.substringAfter("<body").substringBefore("</body>")
            assertEquals("", body.substringAfter(">").replace(hidden, "").trim())
        }
    }
}
