package com.quadevel.doctor.online.newconsultations.data.remote.source

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.data.remote.model.PendingShiftEventApi
import com.quadevel.doctor.online.newconsultations.data.remote.model.ShiftEventActionRequest
import com.quadevel.doctor.online.newconsultations.data.remote.network.NewConsultationNetworkService
import com.quadevel.doctor.online.newconsultations.domain.toDoctorSlots
import com.quadevel.doctor.online.newconsultations.domain.model.DoctorSlot
import timber.log.Timber

class NewConsultationRemoteDataSource constructor(
    private val errorInterpreter: ErrorInterpreter,
    private val api: NewConsultationNetworkService.NewConsultationNetworkAPI
) {

    /**
     * Groups the nine query values that fetchUpcomingScheduledConsultations passes, in declaration
     * order, to searchConsultationsByAppointmentTime. The nullable group flag is forwarded
     * unchanged, null included, while paging values travel as strings.
     */
    data class FetchUpcomingScheduledConsultationParam(
        val statuses: String,
        val forms: String,
        val consultationType: String,
        val startTime: String,
        val endTime: String,
        val timeZone: String,
        val pageNo: String,
        val perPage: String,
        val isGroupConversationConsultation: Boolean?
    )

    suspend fun fetchDoctorSlots(
        startDate: String,
        timezone: String,
        slotDuration: String,
        slotDurationUnit: String
    ): Either<UCError, List<DoctorSlot>> {
        /**
         * The log tag says shifts although the method fetches slots, so search the logs for this
         * text.
         */
        Timber.d("fetchDoctorShifts")
        return safeCall(errorInterpreter) {
            api.getDoctorSlots(
                startDate,
                timezone,
                slotDuration,
                slotDurationUnit
            )
        }.fold(
            ifLeft = {
                Timber.d("fetchDoctorShifts  - failed")
                it.left()
            },
            ifRight = { response ->
                Timber.d("fetchDoctorShifts - success")
                toDoctorSlots(response).right()
            }
        )
    }

    /**
     * The six arguments go to searchUpdatedConsultations in this exact order. updatedAtStart is
     * the only Long among them, and the ConsultationSearch comes back unmodified.
     */
    suspend fun fetchNewConsultations(
        statuses: String,
        forms: String,
        sortConsultation: String,
        consultationType: String,
        updatedAtStart: Long,
        isGroupConversationConsultation: Boolean?
    ): Either<UCError, ConsultationSearch> {
        Timber.d("fetchActiveConsultations")
        return safeCall(errorInterpreter) {
            api.searchUpdatedConsultations(
                statuses,
                forms,
                sortConsultation,
                consultationType,
                updatedAtStart,
                isGroupConversationConsultation
            )
        }.fold(
            ifLeft = {
                Timber.d("fetchNewConsultations Walkin & Schedule - failed")
                it.left()
            },
            ifRight = { response ->
                Timber.d("fetchNewConsultations Walkin & Schedule - success")
                response.right()
            }
        )
    }

    /**
     * The method reads the parameter object field by field, so any field added to it must also be
     * passed here explicitly.
     */
    suspend fun fetchUpcomingScheduledConsultations(
        param: FetchUpcomingScheduledConsultationParam
    ): Either<UCError, ConsultationSearch> {
        Timber.d("fetchUpcomingScheduledConsultations")
        return safeCall(errorInterpreter) {
            api.searchConsultationsByAppointmentTime(
                param.statuses,
                param.forms,
                param.consultationType,
                param.startTime,
                param.endTime,
                param.timeZone,
                param.pageNo,
                param.perPage,
                param.isGroupConversationConsultation
            )
        }.fold(
            ifLeft = {
                Timber.d("fetchUpcomingScheduledConsultations  - failed")
                it.left()
            },
            ifRight = { response ->
                Timber.d("fetchUpcomingScheduledConsultations - success")
                response.right()
            }
        )
    }

    /**
     * The method takes no arguments and returns the API's list of pending shift events exactly as
     * received.
     */
    suspend fun getPendingShifts(): Either<UCError, List<PendingShiftEventApi>> {
        Timber.d("getPendingShifts")
        return safeCall(errorInterpreter) {
            api.getPendingShiftEvents()
        }.fold(
            ifLeft = {
                Timber.d("getPendingShifts - failed")
                it.left()
            },
            ifRight = { response ->
                Timber.d("getPendingShifts - success")
                response.right()
            }
        )
    }

    /**
     * externalId selects the event, and the action text is sent wrapped in a
     * ShiftEventActionRequest body. On success the response body is discarded and Unit is
     * returned, so callers learn only whether the call succeeded or which UCError occurred.
     */
    suspend fun updateShiftEvent(
        externalId: String,
        action: String
    ): Either<UCError, Unit> {
        Timber.d("updateShiftEvent")
        return safeCall(errorInterpreter) {
            api.updateShiftEvent(externalId, ShiftEventActionRequest(action = action))
        }.fold(
            ifLeft = {
                Timber.d("updateShiftEvent - failed")
                it.left()
            },
            ifRight = {
                Timber.d("updateShiftEvent - success")
                Unit.right()
            }
        )
    }

}
