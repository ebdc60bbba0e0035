package com.quadevel.doctor.online.history.ui

/**
 * UI filter for the history list status chips.
 */
enum class HistoryStatusFilter {
    /**
     * Chips are written out by hand in HistoryStatusFilterChips, so new entries need one there.
     */
    CLOSED,
    MISSED,
    DOCTOR_REJECTED,
    PATIENT_CANCELLED,
}
