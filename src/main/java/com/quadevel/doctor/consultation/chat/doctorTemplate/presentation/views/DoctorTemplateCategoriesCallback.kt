/*
 * Forwards the UCGetTemplateCategories result to the template view: a successful response's data
 * goes to showCategories, while an error calls showLoading on the same view.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase.UCGetTemplateCategories

internal class DoctorTemplateCategoriesCallback(
  private val view: DoctorTemplateContract.View
) : UseCase.UseCaseCallback<UCGetTemplateCategories.ResponseValue> {
    override fun onError(error: UCError) {
        view.showLoading()
    }

    override fun onSuccess(responseValue: UCGetTemplateCategories.ResponseValue) {
        view.showCategories(responseValue.response)
    }
}
