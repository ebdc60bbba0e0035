/*
 * Holds a consultation assessment's patient answers and status in mutable fields; only the first
 * six must be supplied, while the rest default to false or null.
 */
package com.quadevel.doctor.consultation.summary.data

data class AssessmentSummaryData(
    var allergy: Boolean,
    var pregnant: Boolean,
    var breastfeeding: Boolean,
    var symptoms: String,
    var requestedMedicines: String,
    var isConsultationDone: Boolean,
    var isAidaApproved: Boolean = false,
    var aidaAssessmentTime: String? = null,
    var isFromHistory: Boolean? = false,
    var age: Int? = null,
    var gender: String? = null,
    var weight: Float? = null,
    var startTime: Long? = null,
    var prescribedFor: String? = null
)
