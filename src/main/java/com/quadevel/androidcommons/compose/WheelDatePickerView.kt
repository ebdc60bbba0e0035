/*
 * Shows three wheels for day, month and year, backed by one WheelDatePicker kept across
 * recompositions. Year, month and day live in Compose state seeded from the picker. Each wheel
 * selection runs through updateDate, which clamps the day to the month length, writes the new
 * values back into that state and then moves the picker. The picker's date listener forwards dates
 * to the latest onDateSelected. Months are 0-based throughout, matching Calendar.MONTH and the
 * index into WHEEL_MONTH_NAMES.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.widget.wheelPicker.WheelDatePicker
import java.util.Calendar
import java.util.Date

@Composable
fun WheelDatePickerCompose(
    date: Date = Calendar.getInstance().time,
    minYear: Int,
    maxYear: Int,
    onDateSelected: (Date) -> Unit = {}
) {
    // Built once from the first date argument; a later change to date neither rebuilds the picker
    // nor resets the wheels.
    val picker = remember { WheelDatePicker(date) }
    // Lets the listener registered once below always call the newest onDateSelected without being
    // re-registered.
    val latestOnDateSelected by rememberUpdatedState(onDateSelected)

    var year by remember { mutableIntStateOf(picker.year) }
    var month by remember { mutableIntStateOf(picker.month) }
    var day by remember { mutableIntStateOf(picker.day) }

    // Keyed on picker, so it runs once for its lifetime; onDispose detaches the listener when the
    // composable leaves the composition.
    DisposableEffect(picker) {
        picker.setOnDateSelectedListener(object : WheelDatePicker.OnDateSelectedListener {
            override fun onDateSelected(controller: WheelDatePicker, date: Date) {
                latestOnDateSelected(date)
            }
        })
        onDispose { picker.setOnDateSelectedListener(null) }
    }

    // Recomputed only when year or month changes; for example, month 1 of 2024 gives 29 labels and
    // month 1 of 2023 gives 28.
    val dayLabels = remember(year, month) { buildDayLabels(year, month) }
    val yearLabels = remember(minYear, maxYear) { (minYear..maxYear).map { it.toString() } }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The index is the day minus one, so selecting index 30 asks for day 31, which updateDate
        // lowers to the last day of shorter months.
        WheelPickerCompose(
            modifier = Modifier
                .weight(1f)
                .testTag("wheelDay"),
            items = dayLabels,
            initialIndex = day - 1,
            onItemSelected = { newIndex ->
                updateDate(picker, year, month, newIndex + 1) { newYear, newMonth, newDay ->
                    year = newYear
                    month = newMonth
                    day = newDay
                }
            }
        )

        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_16dp)))

        WheelPickerCompose(
            modifier = Modifier
                .weight(1f)
                .testTag("wheelMonth"),
            items = WHEEL_MONTH_NAMES,
            initialIndex = month,
            onItemSelected = { newMonth ->
                updateDate(picker, year, newMonth, day) { updatedYear, updatedMonth, updatedDay ->
                    year = updatedYear
                    month = updatedMonth
                    day = updatedDay
                }
            }
        )

        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_16dp)))

        // The index is years since minYear, and a stored year outside the range starts the wheel
        // at its nearest end. minYear must not exceed maxYear, because an empty label list makes
        // coerceIn throw.
        WheelPickerCompose(
            modifier = Modifier
                .weight(1f)
                .testTag("wheelYear"),
            items = yearLabels,
            initialIndex = (year - minYear).coerceIn(0, yearLabels.lastIndex),
            onItemSelected = { newIndex ->
                updateDate(picker, minYear + newIndex, month, day) { newYear, newMonth, newDay ->
                    year = newYear
                    month = newMonth
                    day = newDay
                }
            }
        )
    }
}

private val WHEEL_MONTH_NAMES = listOf(
    "January",
    "February",
    "March",
    "April",
    "May",
    "June",
    "July",
    "August",
    "September",
    "October",
    "November",
    "December"
)

/**
 * Clamps the day to the length of the month, reports the resulting date, then moves the picker to it.
 */
private fun updateDate(
    picker: WheelDatePicker,
    year: Int,
    month: Int,
    day: Int,
    onUpdate: (Int, Int, Int) -> Unit
) {
    // For example, day 31 in month 3 (April) becomes 30.
    val clampedDay = day.coerceIn(1, getDaysInMonth(year, month))
    // State is updated before the picker moves, so the wheels and labels reflect the clamped date.
    onUpdate(year, month, clampedDay)
    picker.setDate(year, month, clampedDay)
}

fun getDaysInMonth(year: Int, month: Int): Int {
    val cal = Calendar.getInstance()
    // Clearing first means the day, time and other fields of the current moment cannot influence
    // the computed maximum.
    cal.clear()
    cal.set(Calendar.YEAR, year)
    cal.set(Calendar.MONTH, month)
    // Returns the real length of that month, including 29 for February in leap years.
    return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
}

fun buildDayLabels(year: Int, month: Int): List<String> {
    val total = getDaysInMonth(year, month)
    return (1..total).map { it.toString() }
}
