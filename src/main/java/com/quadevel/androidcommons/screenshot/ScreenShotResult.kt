/*
 * Possible capture outcomes: not yet captured, a captured bitmap, or the thrown error.
 */
package com.quadevel.androidcommons.screenshot

import android.graphics.Bitmap

sealed class ScreenShotResult {
    object Initial : ScreenShotResult()
    data class Success(val bitmap: Bitmap) : ScreenShotResult()
    data class Error(val throwable: Throwable) : ScreenShotResult()
}
