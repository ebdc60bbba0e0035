package com.quadevel.doctor.consultation.chat.util

import java.util.LinkedHashSet

/**
 * Pure signal-handling logic for call push signals.
 *
 * Three concerns:
 *  1. Cross-device: signals whose end source is remote can be recognized.
 *  2. Timeout: stale signals are detected by their start time.
 *  3. Dedup: the same signal may arrive multiple times for one room.
 */
internal object CallSignalGuard {

    const val CALL_END_SOURCE_KEY = "call_end_source"
    const val CALL_END_SOURCE_REMOTE = "REMOTE"

    private const val DEFAULT_CALL_TIMEOUT_IN_SECS = 45L
    // Grace period for clock skew between backend and device.
    private const val CLOCK_SKEW_GRACE_IN_SECS = 60L
    private const val MAX_TRACKED_ROOMS = 20

    // In-memory set of handled roomIds, bounded to MAX_TRACKED_ROOMS; the oldest entry is evicted first.
    private val handledRooms = LinkedHashSet<String>()

    fun isCallEndedRemotely(data: Map<String, String>?): Boolean =
        data?.get(CALL_END_SOURCE_KEY) == CALL_END_SOURCE_REMOTE

    // Returns true if the call's timeout plus the clock-skew grace has elapsed between
    // `startTimeMs` and `now`. `timeoutSecs == null` falls back to the default timeout.
    fun isCallTimedOut(startTimeMs: Long, now: Long, timeoutSecs: Long?): Boolean {
        // A missing or non-positive start time never counts as timed out.
        if (startTimeMs <= 0) return false
        val effectiveTimeoutSecs = timeoutSecs ?: DEFAULT_CALL_TIMEOUT_IN_SECS
        // Example: default 45 s plus 60 s grace gives 105000 ms; only a strictly longer gap times
        // out.
        val timeoutMs = (effectiveTimeoutSecs + CLOCK_SKEW_GRACE_IN_SECS) * 1000L
        return now - startTimeMs > timeoutMs
    }

    /**
     * Synchronized so concurrent duplicate signals for one room see add and eviction as one step;
     * only the first caller gets true.
     */
    @Synchronized
    fun tryHandleRoom(roomId: String?): Boolean {
        // Rooms without an id are never tracked, so they are handled every time.
        if (roomId.isNullOrEmpty()) return true
        if (!handledRooms.add(roomId)) return false
        // Insertion order makes first() the oldest room, keeping at most 20 entries.
        if (handledRooms.size > MAX_TRACKED_ROOMS) {
            val eldest = handledRooms.first()
            handledRooms.remove(eldest)
        }
        return true
    }
}
