/*
 * Mutable pair of optional prescription items and notes, both null until assigned.
 */
package com.quadevel.eprescription.domain.model

class PrescriptionRecommendation {
    var prescriptionItemInfo: List<PrescriptionInfo>? = null
    var notesInfo: NotesInfo? = null
}
