/*
 * Runs the template-map fetch as a UseCase. executeUseCase ignores its request value, asks
 * DoctorTemplateRepository for templates grouped by category, and turns the repository callback
 * into onSuccess or onError on useCaseCallback.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase

import com.quadevel.androidcommons.arch.EmptyRequestValue
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate

/**
 * Wraps the repository's template-map fetch (templates grouped by category) in the UseCase
 * contract.
 */
class UCGetDoctorTemplates(
    private val doctorTemplateRepository: DoctorTemplateRepository
) : UseCase<EmptyRequestValue, UCGetDoctorTemplates.ResponseValue>() {

    /**
     * value is never read, so null works just as well as an EmptyRequestValue.
     */
    override fun executeUseCase(value: EmptyRequestValue?) {
        doctorTemplateRepository.getTemplateMap(object :
            DoctorTemplateRepository.TemplatesRepositoryCallback<LinkedHashMap<Category, List<DoctorTemplate>>> {
            override fun onError(apiError: UCError) {
                // Any UCError from the repository, including the one for a missing data client,
                // reaches the caller unchanged.
                useCaseCallback.onError(apiError)
            }

            override fun onSuccess(response: LinkedHashMap<Category, List<DoctorTemplate>>) {
                // The map is wrapped without copying, so the category order set by the data client
                // reaches the caller.
                useCaseCallback.onSuccess(ResponseValue(response))
            }
        })
    }

    class ResponseValue(val response: LinkedHashMap<Category, List<DoctorTemplate>>) : UseCase.ResponseValue
}
