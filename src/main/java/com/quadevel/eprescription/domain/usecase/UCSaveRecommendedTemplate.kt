/*
 * Passes a consultation's recommended templates to the prescription repository's
 * saveRecommendedTemplates when executeUseCase runs with a non-null request. A null request does
 * nothing.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCSaveRecommendedTemplate(private val prescriptionRepository: PrescriptionRepository) : UseCase<UCSaveRecommendedTemplate.RequestValues, UCSaveRecommendedTemplate.ResponseValues>(){

    public override fun executeUseCase(values: RequestValues?) {
        if (values != null) {
            prescriptionRepository.saveRecommendedTemplates(values.consultationId, values.templates)
        }
    }

    class RequestValues : UseCase.RequestValues{
        /**
         * Both lateinit fields must be assigned before execution, because reading an unassigned
         * one throws UninitializedPropertyAccessException.
         */
        lateinit var consultationId: String
        lateinit var templates : List<RecommendedTemplate>
    }

    class ResponseValues : UseCase.ResponseValue{

    }

}
