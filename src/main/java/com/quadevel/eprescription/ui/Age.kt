package com.quadevel.eprescription.ui

/**
 * An age split into whole years, the months past the last birthday and the days past the last
 * month, as AgeCalculator works it out.
 */
data class Age(val days: Int, val months: Int, val years: Int)
