package com.quadevel.assessment.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.quadevel.androidcommons.extensions.dpToPx
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.misc.PdfUtils
import java.io.File

object Utils {
  fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
  ): Int {
    // Raw height and width of image
    val height: Int = options.outHeight
    val width: Int = options.outWidth
    var inSampleSize = 1

    // Example: a 4000x3000 image with 1000x1000 requested has halves of 2000x1500. A size of 2
    // still leaves 1000x750, which fails the height check, so the result is 2 and decoding gives
    // 2000x1500.
    if (height > reqHeight || width > reqWidth) {

      val halfHeight: Int = height / 2
      val halfWidth: Int = width / 2

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) >= reqHeight
        && (halfWidth / inSampleSize) >= reqWidth
      ) {
        inSampleSize *= 2
      }
    }

    return inSampleSize
  }

  fun joinMimeTypes(mimeTypesArray: Array<String>): String {
    return mimeTypesArray.joinToString(",")
  }

  /**
   * This reverses joinMimeTypes. Entries are not trimmed, so spaces after commas stay in the
   * values.
   */
  fun splitMimeTypes(mimeTypes: String): Array<String> {
    return mimeTypes.split(",").toTypedArray()
  }

  fun parseUri(url: String): Uri {
    return Uri.parse(url)
  }

  fun createPdfPreview(context: Context, uri: Uri): File? {
    // A 500dp square is converted to pixels for the current screen density.
    return PdfUtils.renderPdfToPng(
      width = 500.dpToPx(context = context),
      height = 500.dpToPx(context = context),
      context = context,
      file = FileUtil.getFileFromUri(context, uri)
    )
  }
}
