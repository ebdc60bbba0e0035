/*
 * Medical record kinds, each paired with a lowercase string value.
 */
package com.quadevel.doctor.consultation.chatprogress.model

enum class MedicalRecordType(val value: String) {
    CONSULTATION_RECAP("consultation_recap"),
    FORM_RECAP("form_recap")
}
