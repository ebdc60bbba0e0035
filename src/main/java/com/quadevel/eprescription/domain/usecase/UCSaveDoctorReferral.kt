/*
 * Stores a doctor referral for a consultation synchronously through the doctor-referral
 * repository. executeUseCase passes the consultation id and referral unchanged to
 * saveDoctorReferral and returns the response directly.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCSaveDoctorReferral(private val doctorReferralRepository: IDoctorReferralRepository): SyncUseCase<UCSaveDoctorReferral.RequestValues, UCSaveDoctorReferral.ResponseValues>() {
    override fun executeUseCase(requestValues: RequestValues): ResponseValues {
        doctorReferralRepository.saveDoctorReferral(requestValues.consultationId, requestValues.doctorReferral)
        // ResponseValues holds no data, and returning it only means the save call finished without
        // throwing.
        return ResponseValues()
    }
    class RequestValues(val consultationId: String, val doctorReferral: DoctorReferral) : UseCase.RequestValues
    class ResponseValues : UseCase.ResponseValue
}
