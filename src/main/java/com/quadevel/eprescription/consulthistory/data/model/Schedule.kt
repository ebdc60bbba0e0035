/*
 * Holds one weekday's time window, with times and time zone as strings.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class Schedule(
    val active: Boolean,
    val day_of_week: String,
    val end_time: String,
    val start_time: String,
    val timezone: String
)
