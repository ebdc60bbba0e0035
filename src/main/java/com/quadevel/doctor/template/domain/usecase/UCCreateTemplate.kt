/*
 * Runs template creation as a use case. executeUseCase hands the category id and template from
 * RequestValues to TemplateRepository.createTemplate. It then relays the repository's callback to
 * the use case callback, wrapping a success in ResponseValues and passing an error on unchanged.
 */
package com.quadevel.doctor.template.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCCreateTemplate(
    private val templateRepository: TemplateRepository
) : UseCase<UCCreateTemplate.RequestValues, UCCreateTemplate.ResponseValues>() {

    class RequestValues(
        val categoryId: String,
        val template: Template
    ) : UseCase.RequestValues

    /**
     * template holds whatever the repository delivered on success, so it can be null even though
     * the request template was not.
     */
    class ResponseValues(
        val template: Template?
    ) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues) {
        templateRepository.createTemplate(
            requestValues.categoryId,
            requestValues.template,
            object : TemplateRepository.TemplateRepositoryCallback<Template, UCError> {
                override fun onSuccess(data: Template?) {
                    getUseCaseCallback().onSuccess(
                        ResponseValues(
                            data
                        )
                    )
                }

                // The UCError is forwarded exactly as received, including when it is null.
                override fun onError(error: UCError?) {
                    getUseCaseCallback().onError(error)
                }
            })
    }
}
