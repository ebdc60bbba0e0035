package com.quadevel.doctor.schedules.presentation.ui

import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Used to create map of all slots
 */
object DoctorScheduleHelper {

    /**
     * Build slots in range [start; end) with given step.
     */
    fun buildSlots(start: Long, end: Long, step: Long): TreeMap<String, Long> {
        // Keys are "HH:mm", so two instants with the same clock time overwrite each other.
        // Zero-padded text keys sort in time order.
        val map = TreeMap<String, Long>()
        var current = start
        // step must be positive. With zero or a negative step, current never reaches end.
        while (current < end) {
            map[DateTimeHelper.formatEpochTime(current, "HH:mm")] = current
            current += step
        }
        return map
    }

    /**
     * Build slots in inclusive range [start; end] with given step.
     * Includes `current == end`.
     */
    fun buildInclusiveSlots(start: Long, end: Long, step: Long): TreeMap<String, Long> {
        val map = TreeMap<String, Long>()
        var current = start
        // Equal start and end return one slot. For example, 09:00 to 10:00 at fifteen minutes
        // gives 5 slots.
        while (current <= end) {
            map[DateTimeHelper.formatEpochTime(current, "HH:mm")] = current
            current += step
        }
        return map
    }

    /**
     * Remove slots that start at or before the current time.
     *
     * @param slots Map of slots keyed by HH:mm -> epoch millis
     * @return the same TreeMap retaining only slots starting after `now`
     */
    fun removePastSlots(slots: TreeMap<String, Long>): TreeMap<String, Long> {
        val now = System.currentTimeMillis()
        // Removes in place through the iterator, so the caller's map is modified and then
        // returned.
        val iterator = slots.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value <= now) {
                iterator.remove()
            }
        }
        return slots
    }

    /**
     * Generate all slots for one day starting at dayStart with given step.
     */
    fun getAllSlots(dayStart: Long, packageDuration: Long): TreeMap<String, Long> {
        Timber.d("getAllSlots packageDuration: $packageDuration")
        // A day is taken as exactly 24 hours after dayStart.
        val dayEnd = dayStart + TimeUnit.DAYS.toMillis(1)
        return buildSlots(dayStart, dayEnd, packageDuration)
    }
}
