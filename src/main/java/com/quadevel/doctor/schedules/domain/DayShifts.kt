/*
 * Pairs a week date value with an optional list of local shifts.
 */
package com.quadevel.doctor.schedules.domain

import com.quadevel.doctor.schedules.presentation.ui.widget.LocalShift

data class DayShifts(
    var weekDate: Long,
    var localShifts: List<LocalShift>?
)
