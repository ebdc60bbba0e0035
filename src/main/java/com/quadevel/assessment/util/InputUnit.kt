/*
 * Unit key strings for input limits: file size in megabytes, text length, and minimum and maximum
 * selection counts.
 */
package com.quadevel.assessment.util

class InputUnit {
    companion object {
        const val MB = "mb"
        const val LENGTH = "length"
        const val MIN_SELECT = "min_select"
        const val MAX_SELECT = "max_select"
    }
}
