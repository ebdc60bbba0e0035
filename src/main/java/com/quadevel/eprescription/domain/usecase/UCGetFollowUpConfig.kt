/*
 * Reads the follow-up configuration synchronously from the referral repository; no input is
 * needed, so the request type is empty and execute accepts null.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetFollowUpConfig(
        private val doctorReferralDataRepository: IDoctorReferralRepository
) : SyncUseCase<UCGetFollowUpConfig.RequestValues, UCGetFollowUpConfig.ResponseValues>() {

    override fun execute(values: RequestValues?): ResponseValues {
        val followUpConfig: FollowUpConfig? =
                doctorReferralDataRepository.getFollowUpConfig()

        // A null configuration is not turned into an error; callers must check followUpConfig
        // before use.
        return ResponseValues(followUpConfig)
    }

    class RequestValues() : UseCase.RequestValues
    class ResponseValues(val followUpConfig: FollowUpConfig?) : UseCase.ResponseValue
}
