/*
 * Describes one weekday's availability as Gson-mapped time slots, each an active flag plus start
 * and end times split into hour and minute.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Schedules (
        @SerializedName("day_of_week")
        val dayOfWeek : String? = null,

        @SerializedName("time_slots")
        var timeSlots: List<TimeSlot>? = null
){
        class TimeSlot {
                /**
                 * Gson writes fields by reflection whatever their visibility, so JSON sets this
                 * flag even though callers can only read it through isActive; it stays false when
                 * absent.
                 */
                @SerializedName("active")
                private var active: Boolean = false
                fun isActive(): Boolean = active

                @SerializedName("start_time")
                var startTime: StartTime? = null
                        private set

                @SerializedName("end_time")
                var endTime: EndTime? = null
                        private set
        }

        class StartTime {
                @SerializedName("hour")
                var hour: Long? = null

                @SerializedName("minute")
                var minute: Long? = null
        }

        class EndTime {
                @SerializedName("hour")
                var hour: Long? = null

                @SerializedName("minute")
                var minute: Long? = null
        }
}
