package com.quadevel.doctor.consultation.waitingbanner

import kotlin.ranges.coerceAtLeast

/**
 * Represents a single pending consultation request for display in the waiting banner.
 *
 * @property consultationId Unique consultation identifier.
 * @property customerName Display name of the customer who submitted the request.
 * @property updatedAt The timestamp (epoch millis) used as the expiry anchor.
 * @property requestTimeoutDurationSeconds Timeout from which expiry is derived.
 */
data class WaitingRequestUiModel(
    val consultationId: String,
    val customerName: String,
    private val updatedAt: Long,
    private val requestTimeoutDurationSeconds: Int,
) {
    /** Absolute expiry time in epoch millis. */
    val expiryTimeMillis: Long
        get() = updatedAt + (requestTimeoutDurationSeconds * 1000L)

    /**
     * Computes remaining seconds from the given time, clamped to 0.
     * Returns 0 once the timeout has elapsed.
     */
    fun remainingSeconds(now: Long): Long =
        ((expiryTimeMillis - now) / 1000L).coerceAtLeast(0)
}
