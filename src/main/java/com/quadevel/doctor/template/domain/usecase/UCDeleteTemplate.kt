/*
 * Runs template deletion as a use case. executeUseCase passes the category id, template id and
 * template to TemplateRepository.deleteTemplate. It then relays the callback, wrapping the Boolean
 * result in ResponseValues and forwarding any UCError unchanged.
 */
package com.quadevel.doctor.template.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCDeleteTemplate(
    private val templateRepository: TemplateRepository
) : UseCase<UCDeleteTemplate.RequestValues, UCDeleteTemplate.ResponseValues>() {

    /**
     * template is non-null here, although deleteTemplate also accepts null, so this use case
     * always sends a template.
     */
    class RequestValues(
        val categoryId: String,
        val templateId: String,
        val template: Template
    ) : UseCase.RequestValues

    /**
     * isDeleted carries the repository's Boolean as given, and null is passed on rather than
     * mapped to false.
     */
    class ResponseValues(
        val isDeleted: Boolean?
    ) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues) {
        templateRepository.deleteTemplate(
            requestValues.categoryId,
            requestValues.templateId,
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
