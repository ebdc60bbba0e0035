/*
 * String keys that identify active, completed and initial treatment notes.
 */
package com.quadevel.doctor.consultation.summary.presentation

const val ACTIVE_TREATMENT_NOTE = "active_treatment_note"
const val COMPLETED_TREATMENT_NOTE = "completed_treatment_note"
const val INITIAL_TREATMENT_NOTE = "initial_treatment_note"
