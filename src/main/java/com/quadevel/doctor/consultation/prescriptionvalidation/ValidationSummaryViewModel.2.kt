package com.quadevel.doctor.consultation.prescriptionvalidation

import com.quadevel.doctor.consultation.summary.data.AssessmentSummaryData
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationSummaryResponse
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo

internal val NotesInfo.hasNotes: Boolean
    get() = hasAnyNoteField(this)

internal fun createAssessmentSummary(
    response: ValidationSummaryResponse,
    prescriptions: List<PrescriptionInfo>,
): AssessmentSummaryData = buildAssessmentSummary(response, prescriptions)

internal fun ValidationSummaryResponse.buildPrescriptions(): List<PrescriptionInfo> =
    buildPrescriptionInfos(this)

private fun buildAssessmentSummary(
    response: ValidationSummaryResponse,
    prescriptions: List<PrescriptionInfo>,
): AssessmentSummaryData {
    // Takes the doctor note with the highest sequence. With no notes, or an empty list, the
    // assessment is "".
    val notes = response.notes?.doctorNote?.maxByOrNull { it.sequence }?.text ?: ""

    // Drops null and blank product names. For example, "A", null, " ", "B" gives "A, B".
    val prescription =
        prescriptions
            .mapNotNull { it.productName }
            .filter { it.isNotBlank() }
            .joinToString(", ")

    return AssessmentSummaryData(
        false,
        false,
        false,
        assessment = notes,
        prescription = prescription,
        false,
        patientAge = response.patient?.age,
        patientGender = response.patient?.gender,
        patientWeight = response.patient?.weight?.toFloatOrNull(),
        updatedAt = response.createdAt,
    )
}

private fun buildPrescriptionInfos(response: ValidationSummaryResponse): List<PrescriptionInfo> {
    // Only the recommendations of the latest revision are used
    val medicalRecommendations =
        response.notes?.medicalRecommendation?.takeIf { it.isNotEmpty() }?.let { recommendations ->
            val latestVersion = recommendations.maxOfOrNull { it.reviseVersion ?: 0 } ?: 0
            recommendations.filter { (it.reviseVersion ?: 0) == latestVersion }
        }

    // Once any recommendation exists, document content is ignored completely.
    if (!medicalRecommendations.isNullOrEmpty()) {
        return medicalRecommendations.map { it.toPrescriptionInfo() }
    }

    fun getDocumentAllergicToPatient(productId: String?): Boolean? =
        response.notes?.medicalRecommendation
            ?.find { it.productId == productId }
            ?.allergicToPatient

    // Without recommendations, fall back to the items read from the document
    return buildList {
        response.documentContent.forEach { documentContentItem ->
            if (documentContentItem.item.isNullOrBlank()) return@forEach
            add(
                PrescriptionInfo(sku = documentContentItem.productId).apply {
                    productName = documentContentItem.item
                    // Quantity falls back to 1 when it is missing or not a plain integer. For
                    // example, "2 strip" becomes 1.
                    quantity = documentContentItem.quantity?.toIntOrNull() ?: 1
                    comments = documentContentItem.userInstructions ?: STRING_EMPTY
                    // usageInstructions wins unless it is null or blank; otherwise dosageRx is
                    // used, then "".
                    dosageERx =
                        documentContentItem.usageInstructions.takeIf { !it.isNullOrBlank() }
                            ?: documentContentItem.dosageRx
                            ?: STRING_EMPTY
                    frequencyValue = 0
                    frequencyMealLabels = STRING_EMPTY
                    frequencyTimeLabels = STRING_EMPTY
                    isAvailable = true
                    productType = "product"
                    isManuallyUpdated = false
                    allergicToPatient =
                        getDocumentAllergicToPatient(documentContentItem.productId)
                    sellingUnit = documentContentItem.sellingUnit
                },
            )
        }
    }
}

/**
 * True when at least one of the four fields is non-null and non-empty.
 */
private fun hasAnyNoteField(notesInfo: NotesInfo): Boolean =
    !notesInfo.advice.isNullOrEmpty() ||
        !notesInfo.symptoms.isNullOrEmpty() ||
        !notesInfo.diagnosis.isNullOrEmpty() ||
        !notesInfo.comments.isNullOrEmpty()

private const val STRING_EMPTY = ""
