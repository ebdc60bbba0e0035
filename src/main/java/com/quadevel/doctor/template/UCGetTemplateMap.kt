/*
 * Use case that reads the full map from category to templates out of the template repository and
 * wraps it in a ResponseValue. Templates.getDoctorTemplateMap runs it and caches the result.
 */
package com.quadevel.doctor.template

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCGetTemplateMap(private val templateRepository: TemplateDataRepository) : UseCase<UCGetTemplateMap.RequestValues, UCGetTemplateMap.ResponseValue>() {

    class RequestValues : UseCase.RequestValues

    class ResponseValue(val responseMap: Map<Category, List<Template>>?) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues?) {

        // Repository errors are forwarded unchanged. A null map is wrapped as it is, so callers
        // must handle a null responseMap.
        this.templateRepository.getAllTemplates(object : TemplateRepository.TemplateRepositoryCallback<Map<Category, List<Template>>, UCError> {
            override fun onError(error: UCError?) {
                useCaseCallback.onError(error)
            }

            override fun onSuccess(response: Map<Category, List<Template>>?) {
                useCaseCallback.onSuccess(ResponseValue(response))
            }

        })
    }
}
