/*
 * Data class with one public submitted flag, compared by value in the generated equals.
 */
package com.quadevel.doctor.events.updateEvents

data class UpdateDoctorNotesSubmitted(val isDNSubmitted: Boolean)
