/*
 * Implements the schedules repository by sending each shift and status call to the remote data
 * source and returning its Either result with the same value. Each method takes the Right or Left
 * apart and builds the same side again, logging success or error with Timber. updateDoctorStatus
 * does the same without logging. editDoctorShift is the only method whose error side is
 * SchedulesError rather than UCError.
 */
package com.quadevel.doctor.schedules.data

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.schedules.data.remote.model.request.AddShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.DoctorSchedulesRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.ShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import com.quadevel.doctor.schedules.data.remote.model.response.SchedulesError
import com.quadevel.doctor.schedules.data.remote.source.DoctorSchedulesRemoteDataSource
import com.quadevel.doctor.schedules.domain.DoctorSchedulesRepository
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules
import timber.log.Timber

class DoctorSchedulesDataRepository(private val remoteDataSource: DoctorSchedulesRemoteDataSource) :
    DoctorSchedulesRepository {

    /**
     * Class simple name, put in front of the outcome log lines; the entry log lines carry only the
     * method name.
     */
    private val tag = DoctorSchedulesDataRepository::class.java.simpleName
    override suspend fun deleteDoctorShift(body: ShiftRequestBody): Either<UCError, Boolean> {
        Timber.d("deleteDoctorShift")
        // Building Either.Right and Either.Left again keeps the values as they are; the when
        // serves to log which side came back.
        return when (val remoteDeleteResponse = remoteDataSource.deleteDoctorShift(body)) {
            is Either.Right -> {
                Timber.d("$tag deleteDoctorShift - success")
                Either.Right(remoteDeleteResponse.value)
            }
            is Either.Left -> {
                Timber.d("$tag deleteDoctorShift - error")
                Either.Left(remoteDeleteResponse.value)
            }
        }
    }

    /**
     * Unlike the other methods, failures here are typed as SchedulesError, so callers handle that
     * type rather than UCError.
     */
    override suspend fun editDoctorShift(body: ShiftRequestBody): Either<SchedulesError, Boolean> {
        Timber.d("editDoctorShift")
        return when (val remoteCancelShiftResponse = remoteDataSource.editDoctorShift(body)) {
            is Either.Right -> {
                Timber.d("$tag editDoctorShift - success")
                Either.Right(remoteCancelShiftResponse.value)
            }
            is Either.Left -> {
                Timber.d("$tag editDoctorShift - error")
                // The remote error is returned as is, so its SchedulesError details reach the
                // caller.
                Either.Left(remoteCancelShiftResponse.value)
            }
        }
    }

    /**
     * Takes AddShiftRequestBody, a different request model from the ShiftRequestBody that delete
     * and edit use.
     */
    override suspend fun createDoctorShift(body: AddShiftRequestBody): Either<UCError, Boolean> {
        Timber.d("createDoctorShift")
        return when (val remoteAddShiftResponse = remoteDataSource.createDoctorShift(body)) {
            is Either.Right -> {
                Timber.d("$tag createDoctorShift - success")
                Either.Right(remoteAddShiftResponse.value)
            }
            is Either.Left -> {
                Timber.d("$tag createDoctorShift - error")
                Either.Left(remoteAddShiftResponse.value)
            }
        }
    }

    /**
     * Same pass-through as the other methods but with no Timber output, so status updates leave no
     * trace in the debug log.
     */
    override suspend fun updateDoctorStatus(body: StatusUpdateRequestBody): Either<UCError, Boolean> {
        return when (val remoteStatusUpdateResponse =
            remoteDataSource.updateDoctorStatus(body)) {
            is Either.Right -> {
                Either.Right(remoteStatusUpdateResponse.value)
            }
            is Either.Left -> {
                Either.Left(remoteStatusUpdateResponse.value)
            }
        }
    }

    /**
     * Right carries the DoctorSchedules model from the remote source; this layer does no mapping
     * of its own.
     */
    override suspend fun getDoctorSchedules(body: DoctorSchedulesRequestBody): Either<UCError, DoctorSchedules> {
        Timber.d("getDoctorSchedules")
        return when (val remoteGetScheduleResponse =
            remoteDataSource.getDoctorSchedules(body)) {
            is Either.Right -> {
                Timber.d("$tag getDoctorSchedules - success")
                Either.Right(remoteGetScheduleResponse.value)
            }
            is Either.Left -> {
                Timber.d("$tag getDoctorSchedules - error")
                Either.Left(remoteGetScheduleResponse.value)
            }
        }
    }
}
