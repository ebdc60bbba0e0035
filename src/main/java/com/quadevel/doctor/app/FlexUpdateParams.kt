/*
 * Holds whether a flexible update applies, its message and its snooze days.
 */
package com.quadevel.doctor.app

data class FlexUpdateParams(val flexUpdate: Boolean, val message: String, val snoozeDays: Int)
