package com.shockwave.pdfium.util

import java.math.BigInteger

object EncryptionUtils {
    /**
     * The AES-CTR counter block of the 16-byte block [blockIndex]: the iv read as one big-endian
     * number plus the block index, wrapping at the iv's size as the cipher's counter does.
     */
    @JvmStatic
    fun getIvForBlock(iv: ByteArray, blockIndex: Long): ByteArray {
        val counter = BigInteger(1, iv).add(BigInteger.valueOf(blockIndex)).toByteArray()
        val block = ByteArray(iv.size)
        for (i in 1..minOf(iv.size, counter.size)) {
            block[iv.size - i] = counter[counter.size - i]
        }
        return block
    }
}
