/*
 * Converts prescription validation records into eRx list items, and those items into consultation
 * search results so eRx entries can be shown through the consultation result type.
 */
package com.quadevel.doctor.online.history.erx.data.mapper

import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.erx.data.model.PatientERxItem
import com.quadevel.doctor.prescriptionvalidation.ValidationItem

/**
 * Missing id or name become empty strings and a missing creation time becomes 0; the status is
 * APPROVED whenever the rejection reason is null or blank, otherwise REJECTED.
 */
fun ValidationItem.toPatientERxItem(): PatientERxItem = PatientERxItem(
    validationId = externalId ?: "",
    createdAt = createdAt ?: 0L,
    status = if (attributes?.rejectionReason.isNullOrBlank()) "APPROVED" else "REJECTED",
    patientName = patientName ?: "",
)

fun List<ValidationItem>.toPatientERxItems(): List<PatientERxItem> =
    map { it.toPatientERxItem() }

fun PatientERxItem.toConsultationSearchResult(): ConsultationSearch.Result =
    ConsultationSearch.Result().also { result ->
        result.customerName = patientName
        // Fields that a validation has no value for are filled with empty values, and the creation
        // time also serves as the update and appointment times.
        result.consultationId = ""
        result.rooms = emptyList()
        result.createdAt = createdAt
        result.updatedAt = createdAt
        result.consultationType = ""
        result.consultationStatus = status
        result.appointmentAt = createdAt
        result.validationId = validationId
        result.validationType = "prescription_validation"
    }
