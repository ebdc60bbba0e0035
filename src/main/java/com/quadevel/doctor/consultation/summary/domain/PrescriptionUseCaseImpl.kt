/*
 * Forwards prescription lists and recommended templates to PrescriptionRepository. Each method
 * acts only when both the consultation id and the list are non-null; otherwise it returns without
 * doing anything.
 */
package com.quadevel.doctor.consultation.summary.domain

import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class PrescriptionUseCaseImpl(private val mPrescriptionRepository: PrescriptionRepository) : PrescriptionUseCase {

    override fun submitPrescription(consultationId: String?,
                                    prescriptionInfoList: List<PrescriptionInfo>?, dcConsultationParentCategory: String) {
        // The nested let calls skip the save if either argument is null, but an empty list still
        // goes through. The final argument is always false here.
        consultationId?.let { id ->
            prescriptionInfoList?.let {
                mPrescriptionRepository.savePrescriptionInfo(id, it, dcConsultationParentCategory, false)
            }
        }
    }

    /**
     * Not declared in PrescriptionUseCase, so a caller needs the concrete class to reach it.
     */
    fun saveRecommendedTemplates(consultationId: String?,
                                recommendedTemplates: List<RecommendedTemplate>?) {
        // Uses the same null guard as submitPrescription: a null id or a null template list means
        // no repository call.
        consultationId?.let { id ->
            recommendedTemplates?.let {
                mPrescriptionRepository.saveRecommendedTemplates(id, it)
            }
        }
    }

}
