package com.quadevel.madura.ui.chat.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Image files of the chat: recognising them, the file a camera photo is written to, and shrinking
 * a picked photo to the chat's compression spec (ChatUIConfig.chatImageCompressionSpec) before it
 * is sent.
 */
object ChatImageUtil {

    fun isImage(file: File): Boolean = ChatFileUtil.isImageFile(file.name)

    /**
     * The URL a chat image's thumbnail is loaded from, before the image itself is downloaded. The
     * chat's file store serves no separate blurred rendition that the app knows of, so this is the
     * image's own URL; null for a blank URL.
     */
    fun getBlurredImageUrl(url: String): String? = url.takeIf { it.isNotBlank() }

    /** A new, empty JPEG file in the app's image folder for the camera to write to. */
    @Throws(IOException::class)
    fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val file = File(ChatFileUtil.createFilePath("JPEG_$timeStamp.jpg"))
        file.createNewFile()
        return file
    }

    /**
     * A JPEG copy of the image in the app's image folder, scaled down to fit the compression
     * spec's size (keeping its proportions) at the spec's quality. An unreadable image throws
     * NullPointerException.
     */
    fun compressImage(file: File): File {
        val spec = ChatUIConfig.chatImageCompressionSpec
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= spec.maxWidth && bounds.outHeight / (sample * 2) >= spec.maxHeight) {
            sample *= 2
        }
        val decoded: Bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })!!
        val scale = minOf(1f, spec.maxWidth / decoded.width, spec.maxHeight / decoded.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else {
            decoded
        }
        val name = file.name.substringBeforeLast('.') + ".jpg"
        val target = File(ChatFileUtil.createFilePath(name))
        FileOutputStream(target).use { scaled.compress(Bitmap.CompressFormat.JPEG, spec.quality, it) }
        return target
    }
}
