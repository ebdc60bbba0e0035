/*
 * Answers a current-specialist request synchronously: execute builds a new ResponseValues and
 * returns it at once, without calling the injected referral repository.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetCurrentSpecialist(
        private val doctorReferralRepository: IDoctorReferralRepository) : SyncUseCase<UCGetCurrentSpecialist.RequestValues, UCGetCurrentSpecialist.ResponseValues>() {

    override fun execute(values: RequestValues): UCGetCurrentSpecialist.ResponseValues {
        return ResponseValues()
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue {
        /**
         * Private and null at construction; execute does not set it, so callers read nothing from
         * it.
         */
        private var specialist: Specialist? = null
    }
}
