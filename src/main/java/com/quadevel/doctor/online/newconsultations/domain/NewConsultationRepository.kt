package com.quadevel.doctor.online.newconsultations.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.data.remote.model.PendingShiftEventApi
import com.quadevel.doctor.online.newconsultations.data.remote.source.NewConsultationRemoteDataSource
import com.quadevel.doctor.online.newconsultations.domain.model.DoctorSlot

interface NewConsultationRepository {

    /**
     * Success may still carry null, so callers must handle Right(null) apart from Left errors.
     */
    suspend fun searchConsultations(
        doctorId: String,
        startDate: String,
        endDate: String,
        status: String,
        type: Long,
        isScheduleEnabled: Boolean?
    ): Either<UCError, ConsultationSearch?>

    suspend fun getAvailableSlots(
        doctorId: String,
        startDate: String,
        endDate: String,
        timeZone: String
    ): Either<UCError, List<DoctorSlot>>

    suspend fun updateAvailability(
        slotId: String,
        status: String
    ): Either<UCError, Unit>

    suspend fun getPendingShiftEvents(
    ): Either<UCError, List<PendingShiftEventApi>>


    /**
     * Yields the same nullable ConsultationSearch as searchConsultations, so both results can
     * share one handling path.
     */
    suspend fun fetchUpcomingScheduledConsultations(
        fetchUpcomingScheduledConsultationParam : NewConsultationRemoteDataSource.FetchUpcomingScheduledConsultationParam,
    ): Either<UCError, ConsultationSearch?>
}
