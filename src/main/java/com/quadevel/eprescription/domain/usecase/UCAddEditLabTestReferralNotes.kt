/*
 * Exposes lab test referral persistence as direct calls on the injected PrescriptionRepository
 * instead of through the use case run path. Saving forwards the consultation id and referral info
 * unchanged, and deleting asks the repository to clear its prescription cache for that
 * consultation id.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCAddEditLabTestReferralNotes(private val mPrescriptionRepository: PrescriptionRepository) : UseCase<UCAddEditLabTestReferralNotes.RequestValues, UCAddEditLabTestReferralNotes.ResponseValue>() {
    /**
     * The info object goes to the repository as is, with no merging or checks, unlike the notes
     * saving in UCAddEditNotes.
     */
    fun saveLabTestReferralInfo(consultationId: String, labTestReferralInfo: LabTestReferralInfo) {
        mPrescriptionRepository.saveLabTestReferral(consultationId, labTestReferralInfo)
    }

    fun deleteLabTestReferralNotes(consultationId: String) {
        mPrescriptionRepository.clearPrescriptionCache(consultationId)
    }

    class RequestValues : UseCase.RequestValues {
        private lateinit var mNotesKey: String
    }

    class ResponseValue : UseCase.ResponseValue {
        private lateinit var notes: String
    }

    protected override fun executeUseCase(requestValues: RequestValues) {
        // Nothing to execute; the work is done by the direct methods.
    }
}
