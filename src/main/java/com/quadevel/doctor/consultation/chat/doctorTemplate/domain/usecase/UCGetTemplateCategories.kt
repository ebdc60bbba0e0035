/*
 * Fetches the template categories from the doctor template repository and passes the outcome to
 * the use case's callback. An error is forwarded unchanged, and a list of categories is wrapped in
 * a ResponseValue.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase

import com.quadevel.androidcommons.arch.EmptyRequestValue
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category

internal class UCGetTemplateCategories(
    private val doctorTemplateRepository: DoctorTemplateRepository
) : UseCase<EmptyRequestValue, UCGetTemplateCategories.ResponseValue>() {

    companion object {
        private val TAG = UCGetDoctorTemplates::class.java.simpleName
    }

    /**
     * The request value is never read. Each repository outcome is relayed straight to
     * useCaseCallback, with no filtering or retry.
     */
    override fun executeUseCase(value: EmptyRequestValue?) {
        doctorTemplateRepository.getTemplateCategories(object : DoctorTemplateRepository.TemplatesRepositoryCallback<List<Category>> {
            override fun onError(apiError: UCError) {
                useCaseCallback.onError(apiError)
            }

            override fun onSuccess(response: List<Category>) {
                useCaseCallback.onSuccess(ResponseValue(response))
            }
        })
    }

    class ResponseValue(val response: List<Category>) : UseCase.ResponseValue
}
