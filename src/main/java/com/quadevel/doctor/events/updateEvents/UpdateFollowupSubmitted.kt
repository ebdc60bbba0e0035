/*
 * Data class carrying one boolean that is exposed publicly and compared by value.
 */
package com.quadevel.doctor.events.updateEvents

data class UpdateFollowupSubmitted(val isFollowUpSubmitted: Boolean)
