package com.quadevel.androidcommons.utils

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage

import timber.log.Timber

/**
 * Used to safely loads font from given resource
 *
 * @param fontId font resource id
 * @return Typeface of the loaded font or default font in case of failure
 */
@GeneratedAliasExcludeFromTestCoverage
fun Context.loadFontOrDefault(@FontRes fontId: Int): Typeface? {
    // Only a missing resource falls back to Typeface.DEFAULT. A null from getFont is returned as
    // is.
    return try {
        ResourcesCompat.getFont(this, fontId)
    } catch (exception: Resources.NotFoundException) {
        Timber.e(exception, "Unable to get font as it's not available")
        Typeface.DEFAULT
    }
}

@GeneratedAliasExcludeFromTestCoverage
fun isStageEnvironment(context: Application?): Boolean {
    try {
        val packageName = context?.packageName
        // If In Stage Build, return true
        if (packageName?.contains("stage", ignoreCase = true) == true) {
            return true
        }
    } catch (e: Exception) {
        Timber.d("Error in isStageEnvironment ->$e")
    }
    return false
}
