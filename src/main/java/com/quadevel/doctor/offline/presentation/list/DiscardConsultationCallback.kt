/*
 * Callback for discarding a consultation. Both the error path and the success path only hide the
 * loading indicator, reaching the view through the presenter's internal mView.
 */
package com.quadevel.doctor.offline.presentation.list

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation

class DiscardConsultationCallback(
    private val presenter: OfflineConsultationMobileFragmentPresenter
) : UseCase.UseCaseCallback<UCDiscardConsultation.ResponseValue> {
    override fun onError(error: UCError) {
        presenter.mView.hideLoading()
    }

    override fun onSuccess(response: UCDiscardConsultation.ResponseValue) {
        presenter.mView.hideLoading()
    }
}
