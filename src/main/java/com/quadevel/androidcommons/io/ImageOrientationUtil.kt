package com.quadevel.androidcommons.io

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Rewrites an image so the pixels on disk are already upright, baking its EXIF
 * orientation into them. The re-encoded file carries no EXIF orientation, so
 * every decoder shows it the same way.
 */
object ImageOrientationUtil {

    private const val JPEG_QUALITY = 95

    /**
     * Maps an [ExifInterface] orientation tag to the transform that renders the
     * stored pixels the way the tag intends; `null` when no correction applies.
     */
    @VisibleForTesting
    fun orientationMatrix(orientation: Int): Matrix? = when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> Matrix().apply { postRotate(90f) }
        ExifInterface.ORIENTATION_ROTATE_180 -> Matrix().apply { postRotate(180f) }
        ExifInterface.ORIENTATION_ROTATE_270 -> Matrix().apply { postRotate(270f) }
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> Matrix().apply { postScale(-1f, 1f) }
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> Matrix().apply { postScale(1f, -1f) }
        // Post-operations apply in call order: rotate then mirror gives transpose, while mirror
        // then rotate would give transverse.
        ExifInterface.ORIENTATION_TRANSPOSE -> Matrix().apply { postRotate(90f); postScale(-1f, 1f) }
        ExifInterface.ORIENTATION_TRANSVERSE -> Matrix().apply { postRotate(270f); postScale(-1f, 1f) }
        else -> null
    }

    /**
     * Rotates [file] in place per its EXIF orientation, re-encoding once at
     * [JPEG_QUALITY]. Files already upright are left untouched.
     *
     * Returns `true` only when the file was replaced by its rotated copy; any
     * failure leaves the file as captured, and nothing here is allowed to throw.
     */
    @WorkerThread
    fun bakeExifOrientation(file: File): Boolean {
        // Missing or empty files count as not rotated rather than throwing.
        if (!file.exists() || file.length() == 0L) return false

        val stored = try {
            ExifInterface(file.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )
        } catch (e: Exception) {
            // No EXIF, or an unreadable one: leave the file untouched.
            Timber.w(e, "Could not read EXIF orientation of ${file.name}")
            return false
        }
        val matrix = orientationMatrix(stored) ?: return false // already upright

        // Encode into a sibling file so a failed write never truncates the original, then swap it
        // in by rename.
        val rotated = File(file.parentFile, "${file.name}.rotating")
        var source: Bitmap? = null
        var result: Bitmap? = null
        return try {
            // An early return here still runs finally.
            source = BitmapFactory.decodeFile(file.absolutePath) ?: return false
            // createBitmap can hand back source itself, which the identity check in finally keeps
            // from being recycled twice.
            result = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

            FileOutputStream(rotated).use { out ->
                result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }

            if (rotated.renameTo(file)) {
                true
            } else {
                Timber.w("Could not replace ${file.name} with its rotated copy")
                rotated.delete()
                false
            }
        } catch (t: Throwable) {
            // Any failure, OutOfMemoryError included, leaves the file as captured.
            Timber.w(t, "Could not bake EXIF orientation into ${file.name}; leaving it as captured")
            // Drops any partial copy so no stray file is left beside the original.
            rotated.delete()
            false
        } finally {
            // Both bitmaps are freed on success too, since the pixels now live in the file.
            if (result != null && result !== source) result.recycle()
            source?.recycle()
        }
    }
}
