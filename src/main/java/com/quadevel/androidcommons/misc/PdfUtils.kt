/*
 * Renders page 0 of a PDF into a bitmap in one of two ways: a download listener passes the bitmap
 * to PdfUtilsCallBack, while renderPdfToPng writes it to a PNG file in the cache. Both paths open
 * the file read-only, wrap it in a PdfRenderer and render the page for display. They then close
 * the page, the renderer and the descriptor, innermost first, since a page must be closed before
 * its renderer.
 */
package com.quadevel.androidcommons.misc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class PdfUtils : PdfDownloadTask.DownloadFileListener {

    /**
     * Bitmap size for onDownloadSuccess; createBitmap throws on zero, so an unset size ends in
     * onError(0).
     */
    private var reqWidth: Int = 0
    private var reqHeight: Int = 0
    private var context: Context? = null
    private var callBack: PdfUtilsCallBack? = null

    /**
     * Reads fileName from the external cache directory; any exception, such as a null context or a
     * missing file, becomes onError(0).
     */
    override fun onDownloadSuccess(fileName: String?) {
        try {
            val bitmap =
                Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888)
            val folder = context!!.externalCacheDir
            val pdfFile: File? = File(folder, fileName)
            val mFileDescriptor =
                ParcelFileDescriptor.open(
                    pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY
                )
            try {
                // This is the PdfRenderer we use to render the PDF.
                val mPdfRenderer = PdfRenderer(mFileDescriptor)
                try {
                    val mCurrentPage = mPdfRenderer.openPage(0)
                    try {
                        // Null clip and transform scale the page to fill the whole bitmap,
                        // stretching it if the aspect ratios differ.
                        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    } finally {
                        mCurrentPage.close()
                    }
                } finally {
                    mPdfRenderer.close()
                }
            } finally {
                mFileDescriptor.close()
            }
            callBack!!.onRendered(bitmap)
        } catch (e: Exception) {
            callBack!!.onError(0)
        }
    }

    /**
     * A download failure reports the same code 0 as a render failure.
     */
    override fun onDownloadFailed() {
        callBack?.onError(0)
    }

    interface PdfUtilsCallBack {
        fun onRendered(bitmap: Bitmap?)
        fun onError(errorCode: Int)
    }

    companion object {
        /**
         * Returns the PNG file in context.cacheDir, or null when file is null or any step throws.
         */
        fun renderPdfToPng(
            width: Int,
            height: Int,
            context: Context,
            file: File?
        ): File? {
            try {
                val bitmap =
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                if (file == null) {
                    return null
                }
                val mFileDescriptor =
                    ParcelFileDescriptor.open(
                        file,
                        ParcelFileDescriptor.MODE_READ_ONLY
                    )
                try {
                    // This is the PdfRenderer we use to render the PDF.
                    val mPdfRenderer = PdfRenderer(mFileDescriptor)
                    try {
                        val mCurrentPage = mPdfRenderer.openPage(0)
                        try {
                            mCurrentPage.render(
                                bitmap,
                                null,
                                null,
                                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                            )
                        } finally {
                            mCurrentPage.close()
                        }
                    } finally {
                        mPdfRenderer.close()
                    }
                } finally {
                    mFileDescriptor.close()
                }
                val outputStream = ByteArrayOutputStream()
                // Areas the renderer leaves unpainted stay transparent; drawing over a
                // white-filled copy makes them white in the PNG.
                val whiteBitmap =
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(whiteBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // PNG is lossless, so quality 0 does not lower the output.
                whiteBitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
                val bitmapData = outputStream.toByteArray()
                // If the time-stamped name already exists, createNewFile returns false and
                // FileOutputStream overwrites the file.
                val imageFile = File(context.cacheDir, System.currentTimeMillis().toString() + "_pdf_to_image.png")
                imageFile.createNewFile()
                val fileOutputStream = FileOutputStream(imageFile)
                // use closes the stream even when write throws, after which the method returns
                // null.
                fileOutputStream.use { fos ->
                    fos.write(bitmapData)
                    fos.flush()
                }
                return imageFile
            } catch (e: Exception) {
            }

            return null
        }
    }
}
