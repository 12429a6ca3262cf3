/*
 * Checks that PdfiumMigrationManager turns a downloaded document file into the directory layout
 * the PDF player reads. The first test writes the IV followed by AES/CTR ciphertext into one file
 * and migrates it. It then reads the plain bytes back through DocumentBytesReader, both as a
 * middle range and as a whole. The second test migrates an unencrypted file and expects its bytes
 * to be moved unchanged.
 */
package com.github.barteksc.pdfviewer

import com.github.barteksc.pdfviewer.source.FileDocumentSource
import com.shockwave.pdfium.DocumentBytesReader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PdfiumMigrationManagerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    /**
     * 20 000 bytes where byte i is i*7 mod 251; byte 40, for example, is 280 mod 251 = 29. Because
     * 7 and 251 share no factor, the pattern repeats only every 251 bytes, so a read from the
     * wrong offset would not match.
     */
    private val plain = ByteArray(20_000) { (it * 7 % 251).toByte() }

    @Test
    fun turnsTheAppsEncryptedFileIntoThePlayersLayout() {
        // the app's download: the 16-byte iv, then the AES/CTR ciphertext
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key) }
        val documentFile = tmp.newFile("doc1").apply { writeBytes(cipher.iv + cipher.doFinal(plain)) }
        val source = FileDocumentSource(documentFile, secretKey = key)
        // Before migration, the download manager does not report the document as downloaded.
        assertFalse(PdfiumDownloadManager().isDownloadedBlocking(source))

        val progress = mutableListOf<Int>()
        // Errors are rethrown so the test fails on them. Progress values are collected, and the
        // last must be 100.
        PdfiumMigrationManager().migrateFile(source, { throw it }, { progress += it })

        // Migration replaces the file with a directory at the same path.
        assertTrue(documentFile.isDirectory)
        assertTrue(PdfiumDownloadManager().isDownloadedBlocking(source))
        assertEquals(100, progress.last())
        val reader = DocumentBytesReader(source.cacheFile, key) { throw it }
        // readBytes(offset, length) here reads 3 000 bytes from offset 1 000, which is plain[1000
        // until 4000].
        assertArrayEquals(plain.copyOfRange(1_000, 4_000), reader.readBytes(1_000, 3_000))
        assertArrayEquals(plain, reader.readBytes(0, plain.size.toLong()))
    }

    @Test
    fun aDocumentWithoutKeyIsMovedAsItIs() {
        val documentFile = tmp.newFile("doc2").apply { writeBytes(plain) }
        val source = FileDocumentSource(documentFile)

        PdfiumMigrationManager().migrateFile(source, { throw it }, {})

        assertArrayEquals(plain, source.cacheFile.readBytes())
        // The directory holds a single entry with the original file's name.
        assertEquals(listOf("doc2"), documentFile.list()!!.toList())
    }
}
