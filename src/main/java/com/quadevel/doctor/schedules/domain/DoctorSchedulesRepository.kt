/*
 * Declares the suspend operations for reading a doctor's schedules and for changing status and
 * shifts. Each returns an Either whose left side is the failure and right side the result. Reads
 * yield DoctorSchedules and writes yield a Boolean.
 */
package com.quadevel.doctor.schedules.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.schedules.data.remote.model.request.AddShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.DoctorSchedulesRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.ShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.response.SchedulesError
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules

interface DoctorSchedulesRepository {
    suspend fun getDoctorSchedules(body: DoctorSchedulesRequestBody): Either<UCError, DoctorSchedules>
    suspend fun updateDoctorStatus(body: StatusUpdateRequestBody): Either<UCError, Boolean>
    suspend fun createDoctorShift(body: AddShiftRequestBody): Either<UCError, Boolean>
    suspend fun deleteDoctorShift(body: ShiftRequestBody): Either<UCError, Boolean>
    /**
     * Unlike the other operations, editing reports failures as SchedulesError rather than UCError,
     * so callers must handle a different left type here.
     */
    suspend fun editDoctorShift(body: ShiftRequestBody): Either<SchedulesError, Boolean>
}
