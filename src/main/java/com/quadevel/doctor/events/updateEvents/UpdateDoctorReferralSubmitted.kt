/*
 * Single-flag data class; the generated copy(), equals and toString all cover only this boolean.
 */
package com.quadevel.doctor.events.updateEvents

data class UpdateDoctorReferralSubmitted(val isDRSubmitted: Boolean)
