package com.quadevel.doctor.schedules.data.remote.source

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.doctor.schedules.data.remote.model.request.AddShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.DoctorSchedulesRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.ShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import com.quadevel.doctor.schedules.data.remote.model.response.SchedulesError
import com.quadevel.doctor.schedules.data.remote.network.DoctorSchedulesNetworkService
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules
import com.quadevel.doctor.schedules.domain.toDoctorSchedules
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * RemoteDataSource which handles remote network calls for doctor schedules
 */
class DoctorSchedulesRemoteDataSource(private val errorInterpreter: ErrorInterpreter,
    private val api: DoctorSchedulesNetworkService.DoctorSchedulesNetworkAPI) {
    /**
     * Prefix for most log lines, taken from the class itself.
     */
    private val tag: String = DoctorSchedulesRemoteDataSource::class.java.simpleName

    /**
     * Never throws: returns the parsed SchedulesError when parseJson yields one, and otherwise,
     * including when parsing throws, a default SchedulesError that carries no server detail.
     */
    private fun parseError(body: ResponseBody?) = try {
        ErrorResponseParser.parseJson(body?.charStream(), SchedulesError::class.java) as? SchedulesError ?: SchedulesError()
    } catch (e: Exception) {
        Timber.d("schedules error parsing exception")
        SchedulesError()
    }

    /**
     * Adds shift
     */
    suspend fun createDoctorShift(body: AddShiftRequestBody): Either<UCError, Boolean> =
        try {
            Timber.d("createDoctorShift")
            // A null response from addShift is treated as a failure without a body, not as a
            // success.
            api.addShift(body)?.let {
                when {
                    it.isSuccessful ->  {
                        Timber.d("$tag createDoctorShift - success")
                        Either.Right(true)
                    }
                    else ->  {
                        Timber.d("createDoctorShift")
                        Either.Left(parseError(it.errorBody()))
                    }
                }
            } ?: Either.Left(parseError(null))

        } catch (exp: Exception) {
            // Any exception, such as a network failure, becomes a plain UCError here, whereas the
            // other write methods return a SchedulesError.
            Either.Left(UCError())
        }

    /**
     * Delete shift
     */
    suspend fun deleteDoctorShift(body: ShiftRequestBody): Either<UCError, Boolean> =
        try {
            Timber.d("deleteDoctorShift")
            // Deletion is sent through the API's updateShift endpoint with the same
            // ShiftRequestBody type that editDoctorShift sends to updateShiftDetails.
            api.updateShift(body)?.let {
                when {
                    it.isSuccessful ->  {
                        Timber.d("$tag deleteDoctorShift - success")
                        Either.Right(true)
                    }
                    else ->  {
                        Timber.d("$tag deleteDoctorShift  - failed")
                        Either.Left(parseError(it.errorBody()))
                    }
                }
            } ?: Either.Left(parseError(null))

        } catch (exp: Exception) {
            Either.Left(SchedulesError())
        }

    /**
     * Edit shift
     */
    suspend fun editDoctorShift(body: ShiftRequestBody): Either<SchedulesError, Boolean> =
        try {
            Timber.d("editDoctorShift")
            // The narrower SchedulesError left type holds because parseError and the catch branch
            // both produce SchedulesError.
            api.updateShiftDetails(body)?.let {
                when {
                    it.isSuccessful -> {
                        Timber.d("$tag editDoctorShift - success")
                        Either.Right(true)
                    }
                    else -> {
                        Timber.d("$tag editDoctorShift  - failed")
                        Either.Left(parseError(it.errorBody()))
                    }
                }
            } ?: Either.Left(parseError(null))
        } catch (exp: Exception) {
            Either.Left(SchedulesError())
        }

    /**
     * Retrieves doctor schedules
     */
    suspend fun getDoctorSchedules(body: DoctorSchedulesRequestBody): Either<UCError, DoctorSchedules> {
        Timber.d("getDoctorSchedules")
        // Unlike the try/catch in the write methods, safeCall runs the fetch with errorInterpreter
        // and returns an Either whose left side is already a UCError, so this method only routes
        // the two cases.
        return when(val scheduleResponse = safeCall(errorInterpreter) { api.fetchSchedules(body) }) {
            is Either.Right -> {
                Timber.d("$tag getDoctorSchedules - success")
                Either.Right(toDoctorSchedules(scheduleResponse.value) ?: DoctorSchedules(null, ArrayList()))
            }
            is Either.Left -> {
                Timber.d("$tag getDoctorSchedules  - failed")
                Either.Left(scheduleResponse.value)
            }
        }
    }

    /**
     * Update doctor status
     */
    suspend fun updateDoctorStatus(body: StatusUpdateRequestBody): Either<UCError, Boolean> =
        try {
            Timber.d("updateDoctorStatus")
            // Same flow as the shift methods: a 2xx response gives Right(true), a non-2xx response
            // has its error body parsed, and a null response falls back to parseError(null).
            api.updateDoctorStatus(body)?.let {
                when {
                    it.isSuccessful ->  {
                        Timber.d("$tag updateDoctorStatus - success")
                        Either.Right(true)
                    }
                    else ->  {
                        Timber.d("$tag updateDoctorStatus  - failed")
                        Either.Left(parseError(it.errorBody()))
                    }
                }
            } ?: Either.Left(parseError(null))

        } catch (exp: Exception) {
            // Exceptions map to a default SchedulesError, so the caller cannot tell a thrown
            // failure from an unparseable error body.
            Either.Left(SchedulesError())
        }
}
