package com.quadevel.doctor.offline.presentation.list

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.UseCase
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation

/**
 * Discard callback that reaches the view only through the presenter's internal mView.
 */
class DiscardConsultationCallback(
    private val presenter: OfflineConsultationMobileFragmentPresenter
) : UseCase.UseCaseCallback<UCDiscardConsultation.ResponseValue> {
    override fun onError(error: ApiError) {
        presenter.mView.hideLoading()
    }

    override fun onSuccess(response: UCDiscardConsultation.ResponseValue) {
        presenter.mView.showLoading()
    }
}
