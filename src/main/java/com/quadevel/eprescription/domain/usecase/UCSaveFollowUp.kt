/*
 * Stores a follow-up for a consultation synchronously through the repository's saveFollowUp and
 * then returns an empty ResponseValues. It uses the same IDoctorReferralRepository type as
 * UCSaveDoctorReferral.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCSaveFollowUp(private val doctorReferralRepository: IDoctorReferralRepository): SyncUseCase<UCSaveFollowUp.RequestValues, UCSaveFollowUp.ResponseValues>(){
    override fun executeUseCase(requestValues: RequestValues): ResponseValues {
        doctorReferralRepository.saveFollowUp(requestValues.consultationId, requestValues.followUp)
        return ResponseValues()
    }

    /**
     * Both fields are non-null, so the caller must supply a consultation id, and no empty-string
     * fallback applies.
     */
    class RequestValues(val consultationId: String, val followUp: FollowUp) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
