/*
 * Holds fixed settings (a 600x800 sample target, JPEG at quality 80) and writes compressed copies
 * into an images folder under the cache directory through the top-level compressImage.
 */
package com.quadevel.androidcommons.fileUploader

import android.content.Context
import android.graphics.Bitmap
import java.io.File

class Compressor(context: Context) {

    private var maxWidth = 600
    private var maxHeight = 800
    private var compressFormat = Bitmap.CompressFormat.JPEG
    private var quality = 80
    private var destinationDirectoryPath = context.cacheDir.path + File.separator + "images"

    fun compressImage(imageFile: String?): File {
        // Keeps the source file name, so same-named sources overwrite each other.
        val fileName = File(imageFile).name
        return compressImageTo(imageFile, fileName)
    }

    fun compressImageTo(imageFile: String?, compressedFileName: String): File {
        return compressImage(
            imageFile!!, maxWidth, maxHeight, compressFormat, quality,
            destinationDirectoryPath + File.separator + compressedFileName
        )
    }
}
