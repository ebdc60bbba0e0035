package com.quadevel.doctor.registration.data.repository

import com.quadevel.doctor.registration.data.model.CreateDoctorResponse
import com.quadevel.doctor.registration.data.model.DoctorProfileRequest
import java.io.IOException

/**
 * Contract for creating a doctor profile on the backend.
 *
 * All methods are suspend functions; callers must be inside a coroutine.
 */
interface DoctorRegistrationRepository {

    /**
     * Creates a doctor profile.
     */
    @Throws(EmailTakenException::class, RegistrationException::class, IOException::class)
    suspend fun createDoctorProfile(request: DoctorProfileRequest): CreateDoctorResponse

    /**
     * Submits the final doctor profile.
     */
    @Throws(EmailTakenException::class, RegistrationException::class, IOException::class)
    suspend fun submitDoctorProfile(request: DoctorProfileRequest): CreateDoctorResponse
}
