/*
 * Copies a consultation history response entry into a ConsultationSearch.Result, so history data
 * can go through the same code as search results.
 */
package com.quadevel.doctor.online.history.repository

import com.quadevel.doctor.network.model.ConsultationHistoryResponse
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.consultation.data.model.network.Room

fun ConsultationHistoryResponse.Result.toConsultationSearchResult(): ConsultationSearch.Result =
    ConsultationSearch.Result().apply {
        customerName = this@toConsultationSearchResult.customerName
        consultationId = this@toConsultationSearchResult.consultationId
        // Each room becomes a new Room with the same type and id; a null room list stays null.
        rooms = this@toConsultationSearchResult.rooms?.map { Room(type = it.type, roomId = it.roomId) }
        // A missing creation time becomes 0L, and a missing followUp below becomes false; the
        // remaining fields are copied as they are.
        createdAt = this@toConsultationSearchResult.createdAt ?: 0L
        updatedAt = this@toConsultationSearchResult.updatedAt
        consultationType = type
        consultationStatus = this@toConsultationSearchResult.consultationStatus
        appointmentAt = startTime
        cancellable = this@toConsultationSearchResult.cancellable
        form = this@toConsultationSearchResult.form
        followUp = this@toConsultationSearchResult.followUp ?: false
    }
