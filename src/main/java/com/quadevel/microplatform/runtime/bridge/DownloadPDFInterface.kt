/*
 * Saves a PDF handed over by web page script into the public Downloads directory and then
 * announces it with a toast. The companion's getBase64StringFromBlobUrl builds a javascript: URL.
 * That script fetches a blob URL, reads it with FileReader as a data URL and passes the result to
 * Downloader.getBase64FromBlobData. That method checks isOriginTrusted and, only if it returns
 * true, calls savePdf. savePdf strips the data URL prefix, decodes the base64, writes the bytes to
 * a file and shows a styled toast.
 */
package com.quadevel.microplatform.runtime.bridge

import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import android.widget.Toast
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.microplatform.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

internal class DownloadPDFInterface(private val context: Context, private var myCalculatorName: String, private val isOriginTrusted: () -> Boolean) {

    @GeneratedAliasExcludeFromTestCoverage
    @Throws(IOException::class)
    private fun savePdf(data: String) {
        // Rewrites the field in place, so a name like "Loan Calc" becomes "Loan-Calc", and later
        // calls change nothing more.
        sanitizeCalculatorName()
        // Hyphens in both patterns keep slashes and colons out of the file name; this part gives a
        // two-digit day, month and year.
        val dateFormat = SimpleDateFormat("dd-MM-yy", Locale.getDefault())
        val currentDate = dateFormat.format(Date())

        val dateFormatLast = SimpleDateFormat("HH-mm-ss", Locale.getDefault())
        val currentDateLast = dateFormatLast.format(Date())

        // The second part holds the time of day, so saves on the same day get distinct names,
        // since append is false.
        val fileName = "$myCalculatorName-Report_${currentDate}_$currentDateLast.pdf"
        val file = File("${Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS)}/$fileName")
        // FileReader data URLs start with this prefix. Only a leading match is removed, and any
        // other input is decoded unchanged.
        val dataPdf = data.replaceFirst("^data:application/pdf;base64,".toRegex(), "")
        // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException here, before
        // the try block, so the exception leaves savePdf uncaught.
        val pdfAsBytes = android.util.Base64.decode(dataPdf, 0)

        try {
            // With append false, any existing file of the same name is truncated; use closes the
            // stream even when write throws.
            FileOutputStream(file, false).use {
                it.write(pdfAsBytes)
                it.flush()
            }
        } catch (e: Exception) {
            // Write failures are logged, and the toast below is then not shown.
            Timber.e(e)
            return
        }

        // To set duration and message text of toast
        val toast =
            Toast.makeText(context, context.getString(R.string.text_download_pdf), Toast.LENGTH_SHORT)

        // To invoke toast at custom position
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 140)
        // The toast view can be null; then the default look is kept instead of white text on the
        // custom background.
        val toastView = toast.view
        if (toastView != null) {
            @Suppress("DEPRECATION")
            val text = toastView.findViewById<View>(android.R.id.message) as TextView
            text.setTextColor(Color.WHITE)
            toastView.setBackgroundResource(R.drawable.toast_drawable)
        }
        toast.show()
    }

    private fun sanitizeCalculatorName() {
        myCalculatorName = myCalculatorName.replace("\\s".toRegex(), "-")
    }

    /**
     * Called from page script. The trust check runs first, so a page that fails it never reaches
     * savePdf.
     */
    @JavascriptInterface
    @Throws(IOException::class)
    fun getBase64FromBlobData(base64Data: String) {
        if (!isOriginTrusted()) {
            Timber.w("Downloader: dropped request from untrusted page")
            return
        }
        savePdf(base64Data)
    }

    companion object {
        fun getBase64StringFromBlobUrl(blobUrl: String): String {
            // Only URLs starting with "blob" get the fetch script; anything else yields a script
            // that just logs to the console. The URL is inserted between single quotes in the
            // script text.
            return if (blobUrl.startsWith("blob")) {
                ("javascript: var xhr = new XMLHttpRequest();" +
                        "xhr.open('GET', '" + blobUrl + "', true);" +
                        "xhr.setRequestHeader('Content-type','application/pdf');" +
                        "xhr.responseType = 'blob';" +
                        "xhr.onload = function(e) {" +
                        "    if (this.status == 200) {" +
                        "        var blobPdf = this.response;" +
                        "        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobPdf);" +
                        "        reader.onloadend = function() {" +
                        "            base64data = reader.result;" +
                        "            Downloader.getBase64FromBlobData(base64data);" +
                        "        }" +
                        "    }" +
                        "};" +
                        "xhr.send();")
            } else "javascript: console.log('It is not a Blob URL');"
        }
    }
}
