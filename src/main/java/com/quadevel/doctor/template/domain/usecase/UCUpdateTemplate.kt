/*
 * Runs a template update as a use case. executeUseCase passes the category id, template id and
 * template to TemplateRepository.updateTemplate. It then relays the callback, wrapping the Boolean
 * result in ResponseValues and forwarding any UCError unchanged.
 */
package com.quadevel.doctor.template.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCUpdateTemplate(
    private val templateRepository: TemplateRepository
) : UseCase<UCUpdateTemplate.RequestValues, UCUpdateTemplate.ResponseValues>() {

    /**
     * template is non-null here, although updateTemplate also accepts null, so this use case
     * always sends a template.
     */
    class RequestValues(
        val categoryId: String,
        val templateId : String,
        val template: Template
    ) : UseCase.RequestValues

    /**
     * isUpdated carries the repository's Boolean as given, and null is passed on rather than
     * mapped to false.
     */
    class ResponseValues(
        val isUpdated : Boolean?
    ) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues) {
        templateRepository.updateTemplate(
            requestValues.categoryId ,
            requestValues.templateId ,
            requestValues.template,
            object : TemplateRepository.TemplateRepositoryCallback<Boolean, UCError> {
            override fun onSuccess(data: Boolean?) {
                getUseCaseCallback().onSuccess(
                    ResponseValues(data)
                )
            }

            override fun onError(error: UCError?) {
                getUseCaseCallback().onError(error)
            }
        })
    }

}
