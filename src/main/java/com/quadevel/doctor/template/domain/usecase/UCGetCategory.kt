/*
 * Fetches categories as a use case. executeUseCase forwards the optional id list to
 * TemplateRepository.getCategories and relays the outcome. A success is wrapped in ResponseValues,
 * and a UCError is passed through unchanged.
 */
package com.quadevel.doctor.template.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.repository.TemplateRepository

class UCGetCategory(
    private val templateRepository: TemplateRepository
) : UseCase<UCGetCategory.RequestValues, UCGetCategory.ResponseValues>() {

    class RequestValues(
        val categoryIdList: List<String>?
    ) : UseCase.RequestValues

    /**
     * categoryList is whatever the repository delivered, so it may be null.
     */
    class ResponseValues(
        val categoryList: List<Category>?
    ) : UseCase.ResponseValue

    /**
     * values is nullable. If values or its categoryIdList is null, getCategories receives null for
     * the id list.
     */
    override fun executeUseCase(values: RequestValues?) {
        templateRepository.getCategories(
            values?.categoryIdList ,
            object : TemplateRepository.TemplateRepositoryCallback<List<Category>, UCError> {
            override fun onSuccess(data: List<Category>?) {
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
