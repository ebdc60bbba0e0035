/*
 * Implements the repository contract by handing each call to the single remote data source and
 * returning its Either result with the same value on the same side, so no mapping, caching or
 * retry happens here. Each method folds the remote result only to write a debug log line for the
 * error or success branch. No state is kept between calls, and the methods can be called in any
 * order.
 */
package com.quadevel.doctor.online.newconsultations.data

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.data.remote.model.PendingShiftEventApi
import com.quadevel.doctor.online.newconsultations.data.remote.source.NewConsultationRemoteDataSource
import com.quadevel.doctor.online.newconsultations.domain.NewConsultationRepository
import com.quadevel.doctor.online.newconsultations.domain.model.DoctorSlot
import timber.log.Timber

/**
 * The remote source is the only dependency and the only place any data comes from.
 */
class NewConsultationDataRepository(
    private val remoteDataSource: NewConsultationRemoteDataSource,
) : NewConsultationRepository {

    override suspend fun fetchNewConsultations(
        statuses: String,
        forms: String,
        sortConsultation: String,
        consultationType: String,
        updatedAtStart: Long,
        isGroupConversationConsultation: Boolean?,
    ): Either<UCError, ConsultationSearch> {
        // The log messages for this method use the name fetchActiveConsultations, so search logs
        // for that text rather than the method name.
        Timber.d("fetchActiveConsultations")
        // Arguments are forwarded in the same order and without checks. An empty string or a null
        // isGroupConversationConsultation reaches the remote source as it is.
        return remoteDataSource.fetchNewConsultations(
            statuses,
            forms,
            sortConsultation,
            consultationType,
            updatedAtStart,
            isGroupConversationConsultation,
        )
            .fold(
                { error ->
                    Timber.d("fetchActiveConsultations - error")
                    // The UCError from the remote source is passed on as it is, not wrapped or
                    // translated, so callers see the same error value.
                    Either.Left(error)
                },
                { data ->
                    Timber.d("fetchActiveConsultations - success")
                    Either.Right(data)
                },
            )
    }

    /**
     * The four strings are forwarded without parsing or validation, so any format rules for dates,
     * timezones or durations are left to the remote source.
     */
    override suspend fun fetchDoctorSlots(
        startDate: String,
        timezone: String,
        slotDuration: String,
        slotDurationUnit: String
    ): Either<UCError, List<DoctorSlot>> {
        return remoteDataSource
            .fetchDoctorSlots(startDate, timezone, slotDuration, slotDurationUnit)
            .fold(
                { error ->
                    Timber.d("fetchDoctorShifts - error")
                    Either.Left(error)
                },
                { data ->
                    Timber.d("fetchDoctorShifts - success")
                    Either.Right(data)
                },
            )
    }

    override suspend fun updateShiftEvent(
        externalId: String,
        action: String,
    ): Either<UCError, Unit> {
        // On success, the remote Unit is returned, so callers learn only whether the update
        // succeeded.
        return remoteDataSource.updateShiftEvent(externalId, action).fold(
            { error ->
                Timber.d("updateShiftEvent - error")
                Either.Left(error)
            },
            { data ->
                Timber.d("updateShiftEvent - success")
                Either.Right(data)
            },
        )
    }

    /**
     * The API model list from the remote package is returned as it is, so this domain contract
     * exposes that remote type directly.
     */
    override suspend fun getPendingShifts(): Either<UCError, List<PendingShiftEventApi>> {
        return remoteDataSource.getPendingShifts().fold(
            { error ->
                Timber.d("getPendingShifts - error")
                Either.Left(error)
            },
            { data ->
                Timber.d("getPendingShifts - success")
                Either.Right(data)
            }
        )
    }

    /**
     * The parameter object, a type nested in the remote source, is passed through unchanged.
     */
    override suspend fun fetchUpcomingScheduledConsultations(param: NewConsultationRemoteDataSource.FetchUpcomingScheduledConsultationParam): Either<UCError, ConsultationSearch> {
        return remoteDataSource.fetchUpcomingScheduledConsultations(param).fold(
            { error ->
                Timber.d("fetchUpcomingScheduledConsultations - error")
                Either.Left(error)
            },
            { data ->
                Timber.d("fetchUpcomingScheduledConsultations - success")
                Either.Right(data)
            },
        )
    }
}
