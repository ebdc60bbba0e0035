/*
 * Data class with one submitted flag that is readable and compared by value.
 */
package com.quadevel.doctor.events.updateEvents

data class UpdateMRSubmitted(val isMRSubmitted: Boolean)
