/*
 * A start and end time pair where -1 marks an unset bound. Equality compares both values, so any
 * range built from two -1 values equals the shared invalidTimeRange.
 */
package com.quadevel.doctor.schedules.domain.model

class TimeRange(val startTime: Long, val endTime: Long) {

    /**
     * True if either bound is -1, e.g. TimeRange(5, -1), whereas isInvalidTimeRange needs both
     * bounds to be -1.
     */
    fun hasInvalidBound(): Boolean {
        return startTime == -1L || endTime == -1L
    }

    val isInvalidTimeRange: Boolean
        get() = equals(invalidTimeRange)

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is TimeRange) {
            return false
        }
        return startTime == other.startTime && endTime == other.endTime
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "StartTime = $startTime | EndTime$endTime"
    }

    companion object {
        val invalidTimeRange = TimeRange(-1L, -1L)
        fun fetchInvalidTimeRange(): TimeRange {
            return invalidTimeRange
        }
    }
}
