/*
 * Use case that asks the template repository to fetch template categories from the network. It
 * reports the outcome through the use case callback, forwarding repository errors unchanged.
 */
package com.quadevel.doctor.template

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.data.source.remote.TemplateCategoryApi
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCFetchTemplates(private val templateRepository: TemplateDataRepository) : UseCase<UCFetchTemplates.RequestValues, UCFetchTemplates.ResponseValue>() {

    class RequestValues() : UseCase.RequestValues

    class ResponseValue(val responseList: MutableList<TemplateCategoryApi>?) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues?) {
        templateRepository.fetchTemplatesFromNetwork(object : TemplateRepository.TemplateRepositoryCallback<List<TemplateCategoryApi>, UCError> {
            override fun onError(error: UCError?) {
                useCaseCallback.onError(error)
            }

            override fun onSuccess(response: List<TemplateCategoryApi>?) {
                // The repository's read-only list is copied into a MutableList because
                // ResponseValue, and later UCInsertTemplates.RequestValues, take that type; a null
                // response stays null.
                useCaseCallback.onSuccess(ResponseValue(response?.toMutableList()))
            }

        })
    }
}
