package com.quadevel.androidcommons.widget.schedulewidget

/**
 * available false marks a blocked date.
 */
class ScheduleAvailability {

    /**
     * For available dates its value is true
     * for blocked dates its value is false
     */
    private var available = false

    /**
     * Date string
     */
    private lateinit var date: String

    /**
     * Day name
     */
    private lateinit var day: String

    /**
     * This value is used to change the background of a date
     * Selected date is represented as presentation purpose
     */
    private var isDateSelected = false

    /**
     * True when this entry is today's date
     */
    private var today = false

    private var tomorrow = false

    fun isAvailable(): Boolean {
        return available
    }

    fun getDate(): String {
        return date
    }

    fun getDay(): String {
        return day
    }

    fun isToday(): Boolean {
        return today
    }

    /**
     * Drives the date's background only; it does not reflect the sheet's selection.
     */
    fun isDateSelected(): Boolean {
        return isDateSelected
    }

    /**
     * Internal, so only this module can change the selection flag.
     */
    internal fun setDateSelected(dateSelected: Boolean) {
        isDateSelected = dateSelected
    }
}
