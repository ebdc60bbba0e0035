/*
 * Returns the recognition-cache folder inside the app cache directory, creating it and logging its
 * path on first use.
 */
@file:JvmName("RecognitionManagerKt")

package com.quadevel.doctor.consultation.rekognition

import android.content.Context
import timber.log.Timber
import java.io.File

fun getCacheDirectory(context: Context): File {
    val cacheDir = File(context.cacheDir.toString() + "/recognition-cache")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
        Timber.d("getCacheDirectory doesn't exist, created %s", cacheDir.absolutePath)
    }
    return cacheDir
}
