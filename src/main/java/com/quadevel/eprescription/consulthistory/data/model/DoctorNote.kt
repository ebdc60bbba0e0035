/*
 * Holds one doctor's consultation note, with findings, diagnosis code and revision state as an
 * immutable value, and created_at kept as a Long.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class DoctorNote(
    val comments: String,
    val created_at: Long,
    val generated_by_aida: Boolean,
    val possible_diagnosis: String,
    val primary_diagnostic_code: String,
    val revise_reason: Any,
    val revise_version: Int,
    val symptoms: String,
    val wrong_profile: Boolean
)
