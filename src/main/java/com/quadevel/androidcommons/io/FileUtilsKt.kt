/*
 * Downloads a URL's content into a named file in the app's cache directory and returns that file.
 * If opening, reading or writing fails, it prints the stack trace and returns null.
 */
package com.quadevel.androidcommons.io

import com.quadevel.androidcommons.application.AndroidCommons
import java.io.File
import java.io.FileOutputStream
import java.net.URI

object FileUtilsKt {

    fun downloadToCache(urlString: String, fileName: String): File? {
        return try {
            URI(urlString).toURL().openStream().use {
                // Writing through FileOutputStream truncates any existing cache file of the same
                // name, so a repeated download replaces it.
                val tempFile = File(AndroidCommons.getInstance()?.getContext()?.cacheDir, fileName);
                FileOutputStream(tempFile).use { outStream ->
                    it.copyTo(outStream)
                }
                tempFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
