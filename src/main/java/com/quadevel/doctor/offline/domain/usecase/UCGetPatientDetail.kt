/*
 * Looks up the patient tied to a consultation id directly from the repository rather than through
 * the use-case callback path.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCGetPatientDetail(private val mOfflineConsultationRepository: OfflineConsultationRepository) :
    UseCase<UCGetPatientDetail.RequestValues, UCGetPatientDetail.ResponseValue>() {

    class RequestValues(private var consultationId: String?) : UseCase.RequestValues

    // Patient details are read synchronously through getPatientDetail.
    override fun executeUseCase(requestValues: RequestValues?) {
    }

    /**
     * Returns whatever findPatient gives, including null when the repository has no patient for
     * that id; nothing is cached here.
     */
    fun getPatientDetail(consultationId: String) : Patient?{
        return mOfflineConsultationRepository.findPatient(consultationId)
    }

    class ResponseValue(private var patient: Patient?) : UseCase.ResponseValue
}
