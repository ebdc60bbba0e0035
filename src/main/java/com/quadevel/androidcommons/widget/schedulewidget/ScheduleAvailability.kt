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

    val isAvailable: Boolean
        get() = available

    /**
     * Date string
     */
    lateinit var date: String
        private set

    /**
     * Day name
     */
    lateinit var day: String
        private set

    /**
     * This value is used to change the background of a date
     * Selected date is represented as presentation purpose.
     * Drives the date's background only; it does not reflect the sheet's selection.
     * The setter is internal, so only this module can change the selection flag.
     */
    var isDateSelected = false
        internal set

    /**
     * True when this entry is today's date
     */
    private var today = false

    val isToday: Boolean
        get() = today

    private var tomorrow = false
}
