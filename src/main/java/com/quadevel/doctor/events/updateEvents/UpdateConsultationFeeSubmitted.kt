/*
 * Data class with one submitted flag; two instances are equal when the flags match.
 */
package com.quadevel.doctor.events.updateEvents

data class UpdateConsultationFeeSubmitted(val isCFSubmitted: Boolean)
