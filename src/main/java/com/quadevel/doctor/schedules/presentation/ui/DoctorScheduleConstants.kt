package com.quadevel.doctor.schedules.presentation.ui

/**
 * Constants for doctor schedule events (entity type, event types, action types, statuses).
 */
internal class DoctorScheduleConstants {
    /**
     * Compile-time constants, so each use inlines the literal text. Changing a value changes every
     * caller at build.
     */
    companion object {
        const val entityTypeDoctor = "doctor"
        const val eventTypePlannedAvailability = "planned_availability"
        const val eventTypeUnplannedLeisure = "unplanned_leisure"
        const val actionTypeCreate = "create"
        const val actionTypeUpdate = "update"
        const val actionTypeDelete = "delete"
        const val eventStatusActive = "active"
        const val eventStatusInactive = "inactive"
    }
}
