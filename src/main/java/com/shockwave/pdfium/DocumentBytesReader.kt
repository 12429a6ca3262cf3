/*
 * Gives Pdfium document bytes on demand, by position and length. It reads them straight from the
 * file or, when a key is given, decrypts an AES-CTR file whose 16-byte IV is kept in a file named
 * "iv" in the same directory. The file is opened on the first readBytes call. close marks the
 * reader closed, so later read failures are only logged and not passed to errorCallback.
 */
package com.shockwave.pdfium

import android.util.Log

import com.shockwave.pdfium.util.EncryptionUtils

import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.Channels

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class DocumentBytesReader(
    private val file: File,
    private val secretKey: SecretKey?,
    private val errorCallback: (Exception) -> Unit
) : PdfiumCore.DocDataCallback {

    private lateinit var aesCipher: Cipher
    private var raf: RandomAccessFile? = null
    private lateinit var encryptedFileKey: ByteArray
    private lateinit var encryptedFileIv: ByteArray
    /**
     * Set by close so that readBytes stops reporting failures once the reader is shut.
     */
    private var isClosed = false

    /**
     * Returns null when any step throws, or, for a plain file, when reading starts at or past its
     * end.
     */
    override fun readBytes(position: Long, size: Long): ByteArray? {
        var bytes: ByteArray? = null
        try {
            if (raf == null) {
                openFile()
            }

            bytes = when (secretKey) {
                null -> getBytes(position, size)
                else -> getEncryptedBytes(position, size)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Exception: $e, is closed = $isClosed")
            if (!isClosed) {
                errorCallback(e)
            }
        }

        return bytes
    }

    private fun openFile() {
        raf = RandomAccessFile(file, "r")

        if (secretKey != null) {
            // The IV is the first 16 bytes of this file, and the key bytes come from
            // secretKey.encoded.
            val ivFile = File(file.parentFile, "iv")

            val ivReader = RandomAccessFile(ivFile, "r")
            aesCipher = Cipher.getInstance("AES/CTR/NoPadding")
            encryptedFileKey = secretKey.encoded
            encryptedFileIv = ByteArray(16)
            ivReader.read(encryptedFileIv, 0, 16)
            ivReader.close()
        }
    }

    private fun getBytes(position: Long, size: Long): ByteArray? {
        val intSize = size.toInt()
        val mediaData = ByteArray(intSize)

        val raf = RandomAccessFile(file, "r")
        raf.seek(position)
        val readSize = raf.read(mediaData, 0, intSize)
        raf.close()

        if (readSize < 0) {
            Log.e(LOG_TAG, "onGetBytes end of the file, read $readSize bytes")
            return null
        }

        return mediaData
    }

    /**
     * CTR lets decryption start at any block. For position 37 the block index is 37 / 16 = 2, so
     * reading starts at byte 32 with that block's IV, then 5 bytes are skipped before size bytes
     * are read and decrypted.
     */
    private fun getEncryptedBytes(position: Long, size: Long): ByteArray {
        val blockSize = 16L
        val blockIndex = position / blockSize

        val iv = EncryptionUtils.getIvForBlock(encryptedFileIv, blockIndex)

        val ivParameterSpec = IvParameterSpec(iv)

        aesCipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(encryptedFileKey, "AES/CTR/NoPadding"),
            ivParameterSpec
        )

        raf!!.seek(blockIndex * blockSize)

        val dataInputStream = DataInputStream(Channels.newInputStream(raf!!.channel))

        val decryptedBytesInBlock = (position % blockSize).toInt()
        var bytesToSkipInBlock = decryptedBytesInBlock
        // The skipped bytes still go through the cipher to advance its keystream, so the decrypted
        // output lines up exactly with position.
        while (bytesToSkipInBlock > 0) {
            val bytesToSkip = ByteArray(bytesToSkipInBlock)
            val actualSkippedBytes = dataInputStream.read(bytesToSkip)
            bytesToSkipInBlock -= actualSkippedBytes

            aesCipher.update(bytesToSkip)
        }

        val bytesToRead = ByteArray(size.toInt())
        // Throws EOFException if fewer than size bytes remain, which readBytes catches and
        // reports.
        dataInputStream.readFully(bytesToRead)

        return aesCipher.doFinal(bytesToRead)
    }

    fun close() {
        // Does nothing when no read ever opened the file.
        if (raf == null) {
            return
        }

        try {
            Log.e(LOG_TAG, "Closing file ${file.absolutePath}")
            isClosed = true
            raf!!.close()
        } catch (e: IOException) {
        }
    }

    companion object {

        private const val LOG_TAG = "DocumentBytesReader"
    }
}
