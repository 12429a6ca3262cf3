/*
 * Copies bytes from a URL, a bitmap or a string into a file, optionally encrypting them with AES
 * in CTR mode, and reads such files back into memory. Every write path feeds an input stream into
 * load or loadAndEncrypt. With a key, the file starts with the cipher's 16-byte IV followed by
 * ciphertext, which is the layout that readLocalFileIV and loadEncryptedLocalFile expect when
 * reading. A keyed read must call readLocalFileIV first, because it stores the key bytes that
 * loadEncryptedLocalFile uses. Write failures delete the partial file and rethrow.
 */
package com.github.barteksc.pdfviewer.fileLoader

import android.graphics.Bitmap
import android.util.Log
import com.github.barteksc.pdfviewer.ktx.tryToClose
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.URL
import java.nio.channels.Channels
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class FileLoader {
    /**
     * One cipher instance is shared by every encrypting write and re-initialised on each call, so
     * each write gets a new IV.
     */
    private val cipher: Cipher = Cipher.getInstance("AES/CTR/NoPadding")

    fun loadAndEncryptNetworkFile(
        url: String,
        file: File,
        secretKey: SecretKey?,
        headers: Map<String, String>,
    ): File {

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val fileSource = FileSource(URL(url), headers)
            outputStream = FileOutputStream(file)
            inputStream = fileSource.open()

            // The let block returns Unit, so the elvis branch runs only when the key is null,
            // copying bytes unchanged.
            secretKey?.let { loadAndEncrypt(inputStream, outputStream, secretKey) }
                ?: load(inputStream, outputStream)
        } catch (e: Throwable) {
            Log.e(TAG, "File loading failed: ${e.localizedMessage}")
            // Removes the partly written file so no truncated copy stays behind, then rethrows to
            // the caller.
            file.delete()
            throw e
        } finally {
            inputStream?.tryToClose()
            outputStream?.tryToClose()
        }
        return file
    }

    fun loadAndDecryptLocalFile(file: File, secretKey: SecretKey?): ByteArray {
        // Opened before the try, so a missing or unreadable file throws without reaching the
        // logging catch blocks.
        val cryptedFileRaf = RandomAccessFile(file, "r")

        return try {
            secretKey?.let {
                val iv = readLocalFileIV(cryptedFileRaf, secretKey)

                loadEncryptedLocalFile(cryptedFileRaf, iv)
            } ?: run {
                // Without a key the whole file is read as plain bytes; the random-access handle is
                // unused here but is still closed in finally.
                loadLocalFile(file)
            }
        } catch (e: GeneralSecurityException) {
            Log.e(TAG, "Crypto exception: $e")
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Exception while reading file from local storage: $e")
            throw e
        } finally {
            cryptedFileRaf.close()
        }
    }

    /**
     * Set by readLocalFileIV and read by loadEncryptedLocalFile; reading it before any keyed read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var encryptedFileKey: ByteArray

    // An encrypted file starts with the 16-byte IV, followed by the ciphertext.
    private fun readLocalFileIV(raf: RandomAccessFile, key: SecretKey): ByteArray {
        val iv = ByteArray(16)

        encryptedFileKey = key.encoded
        raf.read(iv, 0, iv.size)

        return iv
    }

    private fun loadEncryptedLocalFile(raf: RandomAccessFile, iv: ByteArray): ByteArray {
        var inputStream: DataInputStream? = null
        try {
            val paramSpec = IvParameterSpec(iv)
            val outCipher: Cipher = Cipher.getInstance("AES/CTR/NoPadding")

            outCipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(encryptedFileKey, "AES/CTR/NoPadding"), paramSpec)

            // Skips past the 16-byte IV header so only the ciphertext is decrypted.
            raf.seek(iv.size.toLong())

            inputStream = DataInputStream(Channels.newInputStream(raf.channel))
            val buf = ByteArray(inputStream.available())
            inputStream.readFully(buf)

            // CTR with no padding gives plaintext of the same length as the ciphertext read.
            return outCipher.doFinal(buf)
        } catch (e: Throwable) {
            Log.e(TAG, "Encrypted local file loading failed: ${e.localizedMessage}")
            throw e
        } finally {
            inputStream?.tryToClose()
        }
    }

    fun encryptAndSaveBitmapLocalFile(bitmap: Bitmap, file: File, secretKey: SecretKey?) {
        val baos = ByteArrayOutputStream()
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        try {
            // Quality 100 is the highest JPEG setting; the compressed bytes, not the raw pixels,
            // are what gets stored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bitmapData = baos.toByteArray()

            inputStream = ByteArrayInputStream(bitmapData)
            outputStream = FileOutputStream(file)

            secretKey?.let { loadAndEncrypt(inputStream, outputStream, secretKey) }
                ?: load(inputStream, outputStream)
        } catch (e: Throwable) {
            Log.e(TAG, "Bitmap file saving failed: ${e.localizedMessage}")
            file.delete()
            throw e
        } finally {
            inputStream?.tryToClose()
            outputStream?.tryToClose()
            baos.tryToClose()
        }
    }

    fun encryptAndSaveTextLocalFile(value: String, file: File, secretKey: SecretKey?) {
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        try {
            // Encoded as UTF-8, the default charset of Kotlin's toByteArray.
            val textData = value.toByteArray()

            inputStream = ByteArrayInputStream(textData)
            outputStream = FileOutputStream(file)

            secretKey?.let { loadAndEncrypt(inputStream, outputStream, secretKey) }
                ?: load(inputStream, outputStream)
        } catch (e: Throwable) {
            Log.e(TAG, "Text file saving failed: ${e.localizedMessage}")
            file.delete()
            throw e
        } finally {
            inputStream?.tryToClose()
            outputStream?.tryToClose()
        }
    }

    private fun loadAndEncrypt(
        inputStream: InputStream,
        outputStream: OutputStream,
        secretKey: SecretKey,
    ) {
        val buffer = ByteArray(BUFFER_SIZE)

        var bytesRead: Int

        cipher.init(Cipher.ENCRYPT_MODE, secretKey)

        // Writes the IV first as the file header; for AES-CTR it is 16 bytes, matching what
        // readLocalFileIV reads back.
        cipher.iv?.let {
            outputStream.write(it, 0, it.size)
        }

        while (inputStream.read(buffer, 0, buffer.size).also { bytesRead = it } >= 0) {
            // Each chunk's output is written as soon as it is produced, and doFinal below flushes
            // anything the cipher still holds.
            val encryptedChunk = cipher.update(buffer, 0, bytesRead)
            outputStream.write(encryptedChunk, 0, encryptedChunk.size)
        }

        cipher.doFinal()?.let { outputStream.write(it) }
    }

    private fun load(inputStream: InputStream, outputStream: OutputStream) {
        val buffer = ByteArray(BUFFER_SIZE)

        var bytesRead: Int

        // Stops at end of stream (-1); each write copies up to BUFFER_SIZE bytes, e.g. a
        // 20000-byte input becomes writes of 8192, 8192 and 3616.
        while (inputStream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead)
        }
    }

    private fun loadLocalFile(file: File): ByteArray {
        return file.readBytes()
    }

    companion object {
        private const val BUFFER_SIZE = 8192
        private val TAG = "FileLoader"
    }

}
