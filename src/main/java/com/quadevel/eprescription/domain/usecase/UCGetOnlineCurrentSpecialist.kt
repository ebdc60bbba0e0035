/*
 * Reads the current specialist synchronously, with no request data needed. executeUseCase accepts
 * a null request and wraps the repository's getSpecialist result, null included, in
 * ResponseValues.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository

/**
 * This class is responsible to get the current specialist from the repository.
 */
class UCGetOnlineCurrentSpecialist(
    private val doctorReferralRepository: IOnlineDoctorReferralRepository
) : SyncUseCase<UCGetOnlineCurrentSpecialist.RequestValues, UCGetOnlineCurrentSpecialist.ResponseValues>() {

    override fun executeUseCase(values: RequestValues?): ResponseValues {
        return ResponseValues(doctorReferralRepository.getSpecialist())
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValues(
        private val specialist: Specialist?
    ) : UseCase.ResponseValue {
        /**
         * Returns exactly what the repository gave, so a null here means the repository had no
         * specialist and is not reported as an error.
         */
        fun getSpecialist(): Specialist? = specialist
    }
}
