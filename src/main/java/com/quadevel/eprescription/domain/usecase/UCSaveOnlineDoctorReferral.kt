/*
 * Stores a doctor referral for a consultation synchronously through an
 * IOnlineDoctorReferralRepository. The flow matches UCSaveDoctorReferral: executeUseCase passes
 * the consultation id and referral to saveDoctorReferral and returns an empty ResponseValues.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository

class UCSaveOnlineDoctorReferral(private val doctorReferralRepository: IOnlineDoctorReferralRepository): SyncUseCase<UCSaveOnlineDoctorReferral.RequestValues, UCSaveOnlineDoctorReferral.ResponseValues>() {
    override fun executeUseCase(requestValues: RequestValues): ResponseValues {
        doctorReferralRepository.saveDoctorReferral(requestValues.consultationId, requestValues.doctorReferral)
        return ResponseValues()
    }

    /**
     * consultationId is non-null, so unlike the prescription use cases no null-to-empty-string
     * conversion happens.
     */
    class RequestValues(val consultationId: String, val doctorReferral: DoctorReferral) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
