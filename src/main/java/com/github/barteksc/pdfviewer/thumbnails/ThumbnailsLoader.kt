/*
 * Produces one thumbnail file per page in an images folder under outputDir. loadThumbnailSheets
 * reads each sheet image from disk or the network and decodes it. It then cuts the sheet into a
 * grid of up to 64 cells and saves each cell through FileLoader with the optional key, then
 * deletes the sheet file. Sheet i covers pages from i*64, so urls must be in page order.
 * saveThumbnail fills the same folder from rendered pages.
 */
package com.github.barteksc.pdfviewer.thumbnails

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.github.barteksc.pdfviewer.fileLoader.FileLoader
import java.io.File
import javax.crypto.SecretKey
import unnamed.createFileInDirectory
import unnamed.deleteFile

class ThumbnailsLoader(
    private val pageCount: Int,
    private val outputDir: File,
    private val fileLoader: FileLoader,
    private val headers: Map<String, String>,
    private val secretKey: SecretKey?,
) {

    companion object {
        const val THUMBNAIL_FOLDER_NAME = "images"
        const val MAX_GENERATED_THUMBNAILS_SIZE = 150
        const val THUMBNAIL_IDENTIFIER = "_android_pdfium_generated_thumbnail_"
        private const val THUMBNAIL_IDENTIFIER_NOT_ENCRYPTED =
            "_android_pdfium_not_encrypted_generated_thumbnail_"

        /**
         * Files made with and without a key get different prefixes and never share a name; index 3
         * with no key gives the not-encrypted prefix followed by 3.jpg.
         */
        fun createThumbnailFileName(index: Int, secretKey: SecretKey?): String {
            val identifier =
                if (secretKey == null) THUMBNAIL_IDENTIFIER_NOT_ENCRYPTED else THUMBNAIL_IDENTIFIER
            return "$identifier$index.jpg"
        }
    }

    /**
     * A full sheet is exactly this 8×8 grid, which calculateRowsAndColumns assumes whenever a
     * sheet holds 64 pages.
     */
    private val maxThumbsPerSheet = 64
    private val maxRows = 8
    private val maxColumns = 8

    private val imagesDir: File =
        File(outputDir, THUMBNAIL_FOLDER_NAME).also {
            it.mkdir()
        }

    /**
     * Saves [bitmap], a rendered page, as the thumbnail of the page [index].
     */
    fun saveThumbnail(index: Int, bitmap: Bitmap) {
        fileLoader.encryptAndSaveBitmapLocalFile(bitmap, imagesDir.createFileInDirectory(createThumbnailFileName(index, secretKey)), secretKey)
    }

    // region Thumbnails Generation
    fun loadThumbnailSheets(urls: List<String>): File {
        if (shouldGenerateThumbnails()) {
            downloadAndGenerateThumbnails(urls)
        }
        return imagesDir
    }

    /**
     * Any count mismatch triggers regeneration, and a missing folder counts as one because
     * listFiles returns null; sheet files and thumbnails saved by saveThumbnail are counted too.
     */
    private fun shouldGenerateThumbnails(): Boolean {
        val thumbFiles = imagesDir.listFiles()
        return thumbFiles?.size != pageCount
    }

    private fun downloadAndGenerateThumbnails(urls: List<String>) {
        urls.forEachIndexed { index, url ->
            val (file, bitmap) = loadThumbnailSheet(url, index)
            generateAndSaveThumbnailsForSheet(bitmap, index)
            // Removing the sheet keeps it from being counted as a thumbnail by
            // shouldGenerateThumbnails.
            file.deleteFile()
        }
    }

    private fun loadThumbnailSheet(url: String, index: Int): Pair<File, Bitmap> {
        val file: File = imagesDir.createFileInDirectory(toThumbnailSheetFileName(url, index))
        val bytes = if (file.exists()) {
            loadSheetFileFromLocalStorage(file)
        } else {
            loadSheetFileFromNetwork(url, file)
        }
        return Pair(file, BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    private fun loadSheetFileFromLocalStorage(file: File): ByteArray {
        return fileLoader.loadAndDecryptLocalFile(file, secretKey)
    }

    private fun loadSheetFileFromNetwork(
        url: String,
        localFile: File
    ): ByteArray {
        val encryptedFile = fileLoader.loadAndEncryptNetworkFile(
            url = url,
            file = localFile,
            secretKey = secretKey,
            headers = headers
        )
        // The download is stored encrypted and then read back, so both branches return decrypted
        // bytes.
        return fileLoader.loadAndDecryptLocalFile(encryptedFile, secretKey)
    }

    private fun generateAndSaveThumbnailsForSheet(sheet: Bitmap, sheetIndex: Int) {
        // Sheet 2 covers indices 128 to 191, and indices at or past pageCount give null and are
        // skipped.
        val startingIndex = sheetIndex * maxThumbsPerSheet
        val thumbnailsRange = startingIndex until (startingIndex + maxThumbsPerSheet)
        thumbnailsRange.forEach { index ->
            val bitmap = generateThumbnail(sheet = sheet, index = index)
            if (bitmap == null) return@forEach

            val file = imagesDir.createFileInDirectory(createThumbnailFileName(index, secretKey))
            fileLoader.encryptAndSaveBitmapLocalFile(
                bitmap = bitmap,
                file = file,
                secretKey = secretKey
            )
        }
    }

    private fun generateThumbnail(index: Int, sheet: Bitmap): Bitmap? {
        if (isPageIndexOutOfBounds(index)) return null

        val sheetIndex = index / maxThumbsPerSheet
        val indexInSheet = index % maxThumbsPerSheet
        val (rows, columns) = calculateRowsAndColumns(sheetIndex)
        val (sheetBitmap, xOffset, yOffset, width, height) = generateThumbnailData(
            sheet = sheet,
            indexInSheet = indexInSheet,
            rows = rows,
            columns = columns
        )
        return generateThumbnail(
            ThumbnailData(sheetBitmap, xOffset, yOffset, width, height)
        )
    }

    /**
     * With pageCount 70, sheet 0 holds 64 pages and uses 8×8. Sheet 1 holds min(70,128)-64 = 6
     * pages; ceil(sqrt 6) = 3 columns and ceil(6/3.0) = 2 rows.
     */
    private fun calculateRowsAndColumns(sheetIndex: Int): Pair<Int, Int> {
        var maxPagesInThisSheet =
            Math.min(pageCount, (sheetIndex + 1) * maxThumbsPerSheet) - sheetIndex * maxThumbsPerSheet

        var rows = maxRows
        var columns = maxColumns
        if (maxPagesInThisSheet != maxThumbsPerSheet) {
            var num: Double = maxPagesInThisSheet.toDouble()
            num = Math.ceil(Math.sqrt(num))
            columns = num.toInt()
            rows = Math.ceil(maxPagesInThisSheet / num).toInt()
        }
        return Pair(rows, columns)
    }

    private fun generateThumbnailData(
        sheet: Bitmap,
        indexInSheet: Int,
        rows: Int,
        columns: Int
    ): ThumbnailData {
        // Integer division drops leftover pixels. A 600×400 sheet with 2 rows and 3 columns gives
        // 200×200 cells, and indexInSheet 4 lands at row 1, column 1, which is x 200, y 200.
        val width = sheet.width / columns
        val height = sheet.height / rows
        val row = indexInSheet / columns
        val column = indexInSheet % columns
        val x = width * column
        val y = height * row
        return ThumbnailData(sheet, x, y, width, height)
    }

    private fun generateThumbnail(thumbnailData: ThumbnailData): Bitmap? =
        if (thumbnailData.sheet != null) {
            Bitmap.createBitmap(
                thumbnailData.sheet,
                thumbnailData.x,
                thumbnailData.y,
                thumbnailData.width,
                thumbnailData.height
            )
        } else {
            null
        }

    /**
     * Indices are zero-based, so pageCount 70 accepts 0 to 69.
     */
    private fun isPageIndexOutOfBounds(index: Int) =
        index + 1 > pageCount

    /**
     * The index prefix separates sheets whose URLs share a last segment; a URL without a path
     * yields a name such as 0_null.
     */
    private fun toThumbnailSheetFileName(url: String, index: Int): String {
        val parsedUri = Uri.parse(url)
        val fileName = parsedUri.lastPathSegment
        return "${index}_$fileName"
    }
    // endregion
}
