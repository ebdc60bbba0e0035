/*
 * Tells apart the treatment-notes screen and the medical-documents screen.
 */
package com.quadevel.doctor.consultation.summary.presentation

enum class DocumentScreenType {
    TREATMENT_NOTES, MEDICAL_DOCUMENTS
}
