/*
 * Synchronously stores the given doctor, which may be null, as the current doctor in the doctor
 * referral repository. It then returns an empty response that carries no data and only signals
 * that saveDoctor returned.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCSetCurrentDoctor(
    private val doctorReferralRepository: IDoctorReferralRepository
) : SyncUseCase<UCSetCurrentDoctor.RequestValues, UCSetCurrentDoctor.ResponseValues>() {

    override fun executeSync(request: RequestValues): ResponseValues {
        doctorReferralRepository.saveDoctor(request.doctor)
        return ResponseValues()
    }

    class RequestValues(
        val doctor: Doctor?
    ) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
