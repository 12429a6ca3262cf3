/*
 * Checks FileLoader's download-and-encrypt path and its decrypt path, using a local file URI as
 * the download address. With a key, the stored file is the 16-byte IV plus ciphertext as long as
 * the input, and it decrypts back to the input. A null key writes and reads the bytes unchanged. A
 * download that fails must not leave the target file behind.
 */
package com.github.barteksc.pdfviewer.fileLoader

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.KeyGenerator

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FileLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    private val plain = ByteArray(20_000) { (it * 7 % 251).toByte() }

    @Test
    fun storesFilesAsIvAndCiphertextAndReadsThemBack() {
        val source = tmp.newFile("source.pdf").apply { writeBytes(plain) }
        // A file: URI of the temp file is passed where a network address goes.
        val stored = FileLoader().loadAndEncryptNetworkFile(source.toURI().toString(), tmp.newFile("stored"), key, emptyMap())

        // the 16-byte iv, then as many bytes as the plain text, none of them in the clear
        assertEquals(16L + plain.size, stored.length())
        // Compares only the bytes after the IV with the plain bytes.
        assertFalse(stored.readBytes().copyOfRange(16, 16 + plain.size).contentEquals(plain))
        assertArrayEquals(plain, FileLoader().loadAndDecryptLocalFile(stored, key))

        // a null key stores and reads the bytes as they are
        val clear = FileLoader().loadAndEncryptNetworkFile(source.toURI().toString(), tmp.newFile("clear"), null, emptyMap())
        assertArrayEquals(plain, clear.readBytes())
        assertArrayEquals(plain, FileLoader().loadAndDecryptLocalFile(clear, null))
    }

    @Test
    fun aFailedDownloadLeavesNoFile() {
        val target = tmp.newFile("partial")
        // The failure itself is ignored and only the target is checked afterwards. newFile created
        // the target beforehand, so the loader must remove it.
        runCatching {
            FileLoader().loadAndEncryptNetworkFile(tmp.root.resolve("missing.pdf").toURI().toString(), target, key, emptyMap())
        }
        assertFalse(target.exists())
    }
}
