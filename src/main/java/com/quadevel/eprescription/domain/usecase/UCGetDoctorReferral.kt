/*
 * Looks up the referral stored for a consultation synchronously and returns it in ResponseValues;
 * execute does no work of its own beyond passing consultationId to the repository.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetDoctorReferral(
        private val doctorReferralRepository: IDoctorReferralRepository
) : SyncUseCase<UCGetDoctorReferral.RequestValues, UCGetDoctorReferral.ResponseValues>() {
    override fun execute(requestValues: RequestValues): ResponseValues {
        return ResponseValues(doctorReferralRepository.getDoctorReferral(requestValues.consultationId))
    }

    class RequestValues(val consultationId: String) : UseCase.RequestValues
    /**
     * The repository may return null, which reaches callers here unchanged.
     */
    class ResponseValues(val doctorReferral: DoctorReferral?) : UseCase.ResponseValue

}
