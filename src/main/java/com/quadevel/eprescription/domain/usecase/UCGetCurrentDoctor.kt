/*
 * Reads the current doctor synchronously from the referral repository and returns it wrapped in
 * ResponseValues.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetCurrentDoctor(
    private val doctorReferralRepository: IDoctorReferralRepository
) : SyncUseCase<UCGetCurrentDoctor.RequestValues, UCGetCurrentDoctor.ResponseValues>() {

    /**
     * The request argument may be null and is never read. A null doctor from the repository is
     * passed through as is, so callers must handle it.
     */
    override fun execute(values: RequestValues?): ResponseValues {
        val doctor = doctorReferralRepository.getDoctor()
        return ResponseValues(doctor)
    }

    class RequestValues() : UseCase.RequestValues
    class ResponseValues(val doctor: Doctor?) : UseCase.ResponseValue
}
