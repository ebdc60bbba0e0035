package com.quadevel.doctor.online.history.repository

import com.quadevel.doctor.network.model.ConsultationHistoryResponse
import com.quadevel.doctor.network.model.ConsultationSearch

/**
 * createdAt fills both the created and the appointment timestamp, and both fall back to 0L when
 * createdAt is null.
 */
fun ConsultationHistoryResponse.Result.toConsultationSearchResult(): ConsultationSearch.Result =
    ConsultationSearch.Result(
        customerFullName = customerName,
        consultationId = consultationId,
        rooms = rooms?.map { ConsultationSearch.Result.Rooms(it.type, it.roomId, null) },
        createdUnixTimestamp = createdAt ?: 0L,
        updatedUnixTimestamp = updatedAt,
        consultationType = type,
        null,
        null,
        null,
        appointmentUnixTimestamp = createdAt ?: 0L,
    ).apply {
        // These fields are set after construction because the constructor does not take them.
        consultationStatus = this@toConsultationSearchResult.consultationStatus
        appointmentAt = startTime
        cancellable = this@toConsultationSearchResult.cancellable
        consultationForm = form
        followUp = this@toConsultationSearchResult.followUp
    }
