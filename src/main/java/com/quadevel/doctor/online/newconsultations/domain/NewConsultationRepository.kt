/*
 * Defines the data contract for the new-consultations screen: searching consultations, loading
 * doctor slots, reading pending shift events and posting shift actions. Every method is a suspend
 * function returning an Arrow Either, with a UCError on the left and the result on the right.
 */
package com.quadevel.doctor.online.newconsultations.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.data.remote.model.PendingShiftEventApi
import com.quadevel.doctor.online.newconsultations.data.remote.source.NewConsultationRemoteDataSource
import com.quadevel.doctor.online.newconsultations.domain.model.DoctorSlot

interface NewConsultationRepository {

    /**
     * Filters such as statuses and forms arrive as single strings. A successful call can still
     * carry a null ConsultationSearch.
     */
    suspend fun fetchNewConsultations(
        statuses: String,
        forms: String,
        sortConsultation: String,
        consultationType: String,
        updatedAtStart: Long,
        isGroupConversationConsultation: Boolean?
    ): Either<UCError, ConsultationSearch?>

    /**
     * Returns domain DoctorSlot models, while getPendingShifts exposes the remote
     * PendingShiftEventApi type directly.
     */
    suspend fun fetchDoctorSlots(
        startDate: String,
        timezone: String,
        slotDuration: String,
        slotDurationUnit: String
    ): Either<UCError, List<DoctorSlot>>

    /**
     * A success carries no data, only Unit.
     */
    suspend fun updateShiftEvent(
        externalId: String,
        action: String
    ): Either<UCError, Unit>

    suspend fun getPendingShifts(
    ): Either<UCError, List<PendingShiftEventApi>>


    /**
     * Its parameters come bundled in the data source's own nested parameter type.
     */
    suspend fun fetchUpcomingScheduledConsultations(
        param : NewConsultationRemoteDataSource.FetchUpcomingScheduledConsultationParam,
    ): Either<UCError, ConsultationSearch?>
}
