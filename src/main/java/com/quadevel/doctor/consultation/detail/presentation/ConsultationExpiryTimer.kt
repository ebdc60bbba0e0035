/*
 * Turns a consultation's duration or its remaining seconds into a fixed expiry instant. It then
 * reports how many whole seconds are left and formats them as a clock string. The companion
 * factories return null when the input gives no usable start or remaining time. An instance only
 * stores the expiry and compares it with the given or current clock.
 */
package com.quadevel.doctor.consultation.detail.presentation

import java.util.Locale

/**
 * Counts down the time left until a consultation expires.
 *
 * The expiry is built either from a total duration (amount + unit) added to a start time,
 * or from a number of remaining seconds. Without a positive duration amount, a 30-minute
 * default is used.
 */
internal class ConsultationExpiryTimer(
    private val expiresAtMillis: Long,
) {
    fun remainingSeconds(nowMillis: Long = System.currentTimeMillis()): Long {
        val remainingMillis = expiresAtMillis - nowMillis
        // Integer division drops partial seconds, so 1,999 ms left gives 1. Past expiry, the
        // negative result is clamped to 0.
        return (remainingMillis / MILLIS_PER_SECOND).coerceAtLeast(0)
    }

    /**
     * Becomes false once fewer than 1,000 ms remain, because remainingSeconds truncates to 0.
     */
    fun isActive(nowMillis: Long = System.currentTimeMillis()): Boolean =
        remainingSeconds(nowMillis) > 0

    companion object {
        const val DEFAULT_CONSULTATION_DURATION_SECONDS: Long = 30L * 60

        fun fromExpiry(
            remainingSeconds: Long?,
            nowMillis: Long = System.currentTimeMillis(),
        ): ConsultationExpiryTimer? {
            // Null, zero or negative remaining time yields no timer at all, rather than one that
            // has already expired.
            if (remainingSeconds == null || remainingSeconds <= 0) {
                return null
            }
            return ConsultationExpiryTimer(nowMillis + remainingSeconds * MILLIS_PER_SECOND)
        }

        fun fromDuration(
            startMillis: Long,
            amount: Double?,
            unit: String?,
        ): ConsultationExpiryTimer? {
            // A start time of zero or less yields no timer.
            if (startMillis <= 0) return null
            val durationSeconds =
                if (amount != null && amount > 0) {
                    val multiplier =
                        when (unit?.lowercase()) {
                            "second", "seconds" -> 1
                            "minute", "minutes" -> SECONDS_PER_MINUTE
                            else -> SECONDS_PER_HOUR
                        }
                    (amount * multiplier).toLong()
                } else {
                    DEFAULT_CONSULTATION_DURATION_SECONDS
                }
            return ConsultationExpiryTimer(startMillis + durationSeconds * MILLIS_PER_SECOND)
        }

        fun formatRemaining(seconds: Long): String {
            val safeSeconds = seconds.coerceAtLeast(0)
            val hours = safeSeconds / SECONDS_PER_HOUR
            val minutes = (safeSeconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE
            val remainingSeconds = safeSeconds % SECONDS_PER_MINUTE
            // For example, 3,725 seconds gives 1:02:05. Under an hour the hours field is left out,
            // so 125 gives 02:05.
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, remainingSeconds)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, remainingSeconds)
            }
        }

        private const val MILLIS_PER_SECOND = 1_000L
        private const val SECONDS_PER_MINUTE = 60
        private const val SECONDS_PER_HOUR = 3_600
    }
}
