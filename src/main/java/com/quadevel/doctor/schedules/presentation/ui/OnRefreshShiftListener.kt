package com.quadevel.doctor.schedules.presentation.ui

/** Told when a shift was added, changed or removed, so the host reloads its shifts. */
interface OnRefreshShiftListener {
    fun onRefreshShifts()
}
