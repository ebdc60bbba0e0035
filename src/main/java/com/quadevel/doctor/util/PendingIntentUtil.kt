package com.quadevel.doctor.util

import android.app.PendingIntent

/**
 * The util to add the proper Pending Intent flag.
 */
object PendingIntentUtil {

    /**
     * Extends the input pendingIntent flag by adding the [PendingIntent.FLAG_IMMUTABLE] flag.
     */
    fun withImmutableFlag(flag: Int): Int = flag or @Suppress("InlinedApi") PendingIntent.FLAG_IMMUTABLE
}
