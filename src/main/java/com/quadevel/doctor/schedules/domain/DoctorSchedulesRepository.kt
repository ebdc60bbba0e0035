package com.quadevel.doctor.schedules.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.schedules.data.remote.model.request.AddShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.DoctorSchedulesRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.ShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules

/**
 * Each call returns either a UCError or a result, and the Either itself is nullable, so callers
 * must handle null as well as both sides.
 */
interface DoctorSchedulesRepository {
    suspend fun getDoctorSchedules(doctorSchedulesRequestBody: DoctorSchedulesRequestBody): Either<UCError, DoctorSchedules>?
    suspend fun updateStatus(statusUpdateRequestBody: StatusUpdateRequestBody): Either<UCError, Boolean>?
    suspend fun addShift(addShiftRequestBody: AddShiftRequestBody): Either<UCError, Boolean>?
    suspend fun cancelShift(shiftRequestBody: ShiftRequestBody): Either<UCError, Boolean>?
    suspend fun updateShift(shiftRequestBody: ShiftRequestBody): Either<UCError, Boolean>?
}
