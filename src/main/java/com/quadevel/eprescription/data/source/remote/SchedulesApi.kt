/*
 * Carries one day's schedule, read from JSON keys named by SerializedName, and converts it into
 * domain Schedules. Conversion runs top down. toScheduleDomainList maps each day,
 * toSchedulesDomain maps that day's slots through toTimeSlotDomainList, and each slot builds its
 * domain slot from its optional start and end times. Missing time objects stay null in the domain
 * output rather than causing a failure.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.Schedules

class SchedulesApi(
        @SerializedName("day_of_week")
        val dayOfWeek: String,
        @SerializedName("time_slots")
        val timeSlots: List<TimeSlot>
) {

    fun toSchedulesDomain(): Schedules {
        return Schedules(dayOfWeek, toTimeSlotDomainList(timeSlots))
    }

    /**
     * Private setters keep slot fields read-only to callers, so isActive stays false and both
     * times stay null unless parsing sets them.
     */
    inner class TimeSlot {

        @SerializedName("end_time")
        var endTime: EndTime? = null
            private set

        @SerializedName("active")
        var isActive: Boolean = false
            private set

        @SerializedName("start_time")
        var startTime: StartTime? = null
            private set

        /**
         * A null start or end time passes through as null instead of being replaced with a
         * default.
         */
        fun toTimeSlotDomain(): com.quadevel.eprescription.domain.model.TimeSlot {
            return com.quadevel.eprescription.domain.model.TimeSlot(this.isActive,
                endTime?.toEndTimeDomain(), startTime?.toStartTimeDomain())
        }
    }

    /**
     * Hour and minute are nullable, so a partial time reaches the domain EndTime unchanged.
     */
    inner class EndTime {

        @SerializedName("hour")
        var hour: Long? = null

        @SerializedName("minute")
        var minute: Long? = null

        fun toEndTimeDomain(): com.quadevel.eprescription.domain.model.EndTime {
            return com.quadevel.eprescription.domain.model.EndTime(hour, minute)
        }
    }

    inner class StartTime {

        @SerializedName("hour")
        var hour: Long? = null

        @SerializedName("minute")
        var minute: Long? = null

        fun toStartTimeDomain(): com.quadevel.eprescription.domain.model.StartTime {
            return com.quadevel.eprescription.domain.model.StartTime(hour, minute)
        }
    }

    companion object {
        /**
         * Keeps the input order, and an empty input gives an empty list.
         */
        fun toScheduleDomainList(schedules: List<SchedulesApi>): List<Schedules> {
            val list: MutableList<Schedules> = mutableListOf()
            for (schedulesApi in schedules) {
                list.add(schedulesApi.toSchedulesDomain())
            }
            return list
        }

        fun toTimeSlotDomainList(timeSlots: List<TimeSlot>): List<com.quadevel.eprescription.domain.model.TimeSlot> {
            val list: MutableList<com.quadevel.eprescription.domain.model.TimeSlot> = mutableListOf()
            for (timeSlot in timeSlots) {
                list.add(timeSlot.toTimeSlotDomain())
            }
            return list
        }
    }
}
