/*
 * Data class with one public submitted flag; equality and hashCode depend on it alone.
 */
package com.quadevel.doctor.events.updateEvents

data class UpdateTestRecommendationSubmitted(val isTRSubmitted: Boolean)
