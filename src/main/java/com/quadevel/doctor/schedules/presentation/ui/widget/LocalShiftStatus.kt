/*
 * Three status values: pending, approved and rejected.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

enum class LocalShiftStatus {
    PENDING, APPROVED, REJECTED
}
