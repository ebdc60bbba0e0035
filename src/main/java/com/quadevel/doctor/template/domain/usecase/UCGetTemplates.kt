/*
 * Fetches templates as a use case. executeUseCase forwards the optional category id to
 * TemplateRepository.getTemplates and relays the outcome. A success is wrapped in ResponseValues,
 * and a UCError is passed through unchanged.
 */
package com.quadevel.doctor.template.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCGetTemplates(
    private val templateRepository: TemplateRepository
) : UseCase<UCGetTemplates.RequestValues, UCGetTemplates.ResponseValues>() {

    class RequestValues(
        val categoryId : String?
    ) : UseCase.RequestValues

    /**
     * templateList is whatever the repository delivered, so it may be null.
     */
    class ResponseValues(
        val templateList: List<Template>?
    ) : UseCase.ResponseValue

    /**
     * values is nullable. If values or its categoryId is null, getTemplates receives a null
     * categoryId.
     */
    override fun executeUseCase(values: RequestValues?) {
        templateRepository.getTemplates(
            values?.categoryId ,
            object : TemplateRepository.TemplateRepositoryCallback<List<Template>, UCError> {
            override fun onSuccess(data: List<Template>?) {
                getUseCaseCallback().onSuccess(
                    ResponseValues(
                        data
                    )
                )
            }

            override fun onError(error: UCError?) {
                getUseCaseCallback().onError(error)
            }
        })
    }

}
