package com.quadevel.androidcommons.age

/**
 * An age as [AgeCalculator] works it out: whole years, then the months and days past them.
 */
class Age(val days: Int, val months: Int, val years: Int)
