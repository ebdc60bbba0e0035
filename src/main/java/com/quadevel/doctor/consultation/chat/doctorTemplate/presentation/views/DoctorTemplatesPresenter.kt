/*
 * Holds state for a doctor template presenter: the contract view, consultation id, a use-case
 * handler, the compose-recommendation and template-category use cases, plus nullable
 * recommendation details and a room id. The lateinit fields must be assigned before any read, or
 * Kotlin throws UninitializedPropertyAccessException.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase.UCGetTemplateCategories
import com.quadevel.doctor.consultation.recommendation.domain.useCases.UCComposeRecommendation

class DoctorTemplatesPresenter : DoctorTemplateContract.Presenter {
    private lateinit var view: DoctorTemplateContract.View
    private lateinit var consultationId: String
    private lateinit var useCaseHandler: UseCaseHandler
    private var dcCategoryDetail: String? = null
    private var dcTreatmentDetails: String? = null
    private var treatmentBenefits: ArrayList<String>? = null
    private var formGroupSubmissionId: String? = null
    private var roomId: String? = null
    private lateinit var ucComposeRecommendation: UCComposeRecommendation
    private lateinit var ucGetDoctorTemplatesCategories: UCGetTemplateCategories
}
