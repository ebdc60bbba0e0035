/*
 * Local row states that ScheduleItemViewHolder matches by enum name.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

enum class ScheduleLocalStatus {
    CANCELLING,
    DOCTOR_CANCELLED
}
