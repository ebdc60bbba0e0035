/*
 * Returns the follow-up for a consultation synchronously by passing consultationId to the referral
 * repository and wrapping whatever it gives back, null included, in ResponseValues.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetFollowUp(
        private val doctorReferralRepository: IDoctorReferralRepository) :

        SyncUseCase<UCGetFollowUp.RequestValues, UCGetFollowUp.ResponseValues>() {

    /**
     * Unlike UCGetFollowUpConfig, this needs a non-null request, since the consultation id is the
     * lookup key.
     */
    override fun execute(requestValues: RequestValues): ResponseValues {

        return ResponseValues(doctorReferralRepository.getFollowUp(requestValues.consultationId))
    }


    class RequestValues(val consultationId: String) : UseCase.RequestValues
    class ResponseValues(val followUp: FollowUp?) : UseCase.ResponseValue
}
