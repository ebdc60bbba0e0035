/*
 * Downscales and re-encodes an image file into a destination file, correcting EXIF rotation.
 * compressImage first reads only the bounds, and it returns the source file if the source can't be
 * decoded or writing fails. Otherwise decodeSampledBitmap decodes at a power-of-two sample size
 * chosen by calculateInSampleSize and rotates the bitmap per EXIF, and the result is compressed
 * into the destination.
 */
package com.quadevel.androidcommons.fileUploader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

private fun calculateInSampleSize(opts: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val (height: Int, width: Int) = opts.run { outHeight to outWidth }
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2
        // Doubles while both halves stay at or above the request. For a 4000x3000 source and a
        // 600x800 request, the halves are 2000 and 1500; 1 becomes 2, then 1500/2=750 < 800 stops
        // the loop, so the decode is 2000x1500.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun compressImage(
    imageFilepath: String,
    maxWidth: Int,
    maxHeight: Int,
    compressFormat: Bitmap.CompressFormat,
    quality: Int,
    destinationPath: String
): File {
    val file = File(destinationPath)
    val dir = file.parentFile
    // The directory must exist before FileOutputStream can open the path.
    if (!dir.exists()) {
        dir.mkdirs()
    }

    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(imageFilepath, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
        // the source cannot be decoded, so fall back to the original file
        return File(imageFilepath)
    }

    var fileOutputStream: FileOutputStream? = null
    try {
        fileOutputStream = FileOutputStream(destinationPath)
        decodeSampledBitmap(imageFilepath, maxWidth, maxHeight)
            .compress(compressFormat, quality, fileOutputStream)
    } catch (e: IOException) {
        e.printStackTrace()
        // fall back to the original file
        return File(imageFilepath)
    } finally {
        // Runs on every path, including the IOException return, so the stream is always flushed
        // and closed.
        fileOutputStream?.run {
            flush()
            close()
        }
    }
    return File(destinationPath)
}

fun decodeSampledBitmap(imageFilepath: String, reqWidth: Int, reqHeight: Int): Bitmap {
    var bmp = BitmapFactory.Options().run {
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFilepath, this)

        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

        inJustDecodeBounds = false
        // Second pass decodes the pixels at the chosen sample size; the result may be null.
        BitmapFactory.decodeFile(imageFilepath, this)
    }

    // rotate according to the EXIF orientation
    val exif = ExifInterface(imageFilepath)
    val orientation =
        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED)

    val m = Matrix()
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_180 -> m.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_90 -> m.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_270 -> m.postRotate(270f)
    }

    // Filtering smooths the rotated pixels; a 90 or 270 rotation swaps width and height.
    bmp = bmp?.run { Bitmap.createBitmap(this, 0, 0, width, height, m, true) }

    if (bmp == null) {
        // On decode failure this returns a blank alpha-only bitmap of the requested size instead
        // of null.
        return Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ALPHA_8)
    }

    return bmp
}
