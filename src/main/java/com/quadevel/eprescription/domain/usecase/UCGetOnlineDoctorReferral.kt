/*
 * Reads the doctor referral for one consultation synchronously. executeUseCase takes the
 * consultation id from RequestValues, asks the referral repository for the referral and returns it
 * wrapped in ResponseValues.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository

/**
 * This class is responsible to get the doctor referral of a consultation from the repository.
 */
class UCGetOnlineDoctorReferral(
    private val doctorReferralRepository: IOnlineDoctorReferralRepository
) : SyncUseCase<UCGetOnlineDoctorReferral.RequestValues, UCGetOnlineDoctorReferral.ResponseValues>() {

    /**
     * The request is non-null here, unlike the doctor and specialist lookups, because the
     * consultation id is required. A null from the repository is wrapped in ResponseValues rather
     * than treated as a failure.
     */
    override fun executeUseCase(request: RequestValues): ResponseValues {
        return ResponseValues(
            doctorReferralRepository.getDoctorReferral(
                request.getConsultationId()
            )
        )
    }

    class RequestValues constructor(
        private val consultationId: String
    ) : UseCase.RequestValues {

        fun getConsultationId(): String = consultationId
    }

    class ResponseValues(
        private val doctorReferral: DoctorReferral?
    ) : UseCase.ResponseValue {
        fun getDoctorReferral(): DoctorReferral? = doctorReferral
    }
}
