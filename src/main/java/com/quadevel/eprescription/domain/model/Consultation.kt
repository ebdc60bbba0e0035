/*
 * Bundles required consultation notes with an optional acquirer; dosage display defaults to false.
 */
package com.quadevel.eprescription.domain.model

class Consultation(
    val consultationNotes: ConsultationNotes,
    val prescriptionAcquirer: PrescriptionAcquirer? = null,
    val showDosage: Boolean = false,
)
