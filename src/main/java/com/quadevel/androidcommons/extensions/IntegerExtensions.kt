/*
 * Converts dp to pixels by display density, rounded to nearest.
 */
package com.quadevel.androidcommons.extensions

import android.content.Context
import kotlin.math.roundToInt

fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
