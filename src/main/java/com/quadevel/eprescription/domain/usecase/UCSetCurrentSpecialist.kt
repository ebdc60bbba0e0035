/*
 * Synchronously stores the given specialist, which may be null, as the current specialist in the
 * doctor referral repository. It then returns an empty response that carries no data and only
 * signals that saveSpecialist returned.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCSetCurrentSpecialist(
    private val doctorReferralRepository: IDoctorReferralRepository
) : SyncUseCase<UCSetCurrentSpecialist.RequestValues, UCSetCurrentSpecialist.ResponseValues>() {

    override fun executeSync(request: RequestValues): ResponseValues {
        doctorReferralRepository.saveSpecialist(request.specialist)
        return ResponseValues()
    }

    class RequestValues(
        val specialist: Specialist?
    ) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
