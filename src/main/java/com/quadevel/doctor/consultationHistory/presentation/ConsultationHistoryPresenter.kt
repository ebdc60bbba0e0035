/*
 * Runs the consultation-list fetch for one page and reports the outcome to the view. Building the
 * presenter registers it with the view, so the view can call loadConsultations as soon as the
 * constructor returns. Each loadConsultations call first tells the view which page is loading,
 * then passes the request values to the UseCaseHandler. Its callback clears the loaders and
 * delivers either the list with its nextPage flag or the error.
 */
package com.quadevel.doctor.consultationHistory.presentation

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.consultationHistory.domain.usecases.UCFetchConsultationList

class ConsultationHistoryPresenter(
    private val ucHandler: UseCaseHandler,
    private val ucFetchConsultationList: UCFetchConsultationList,
    private val mView: ConsultationHistoryContract.View,
) : ConsultationHistoryContract.Presenter {
    init {
        // The activity relies on this call to fill its lateinit mPresenter before its first page
        // request.
        mView.setPresenter(this)
    }

    override fun loadConsultations(
        status: String,
        pageNo: Int,
        sortOrder: String,
        consultationTypes: String,
        patientId: String,
    ) {
        // Runs before the request is started, so the view picks its loader for this page before
        // any callback arrives.
        mView.showPage(pageNo)
        val useCaseValues =
            UCFetchConsultationList.RequestValues(
                status,
                pageNo,
                sortOrder,
                consultationTypes,
                patientId,
            )
        ucHandler.execute(
            ucFetchConsultationList,
            useCaseValues,
            object : UseCase.UseCaseCallback<UCFetchConsultationList.ResponseValue> {
                // Both callbacks use the pageNo captured from this call, so each result is paired
                // with the page it was requested for. Each calls hideLoading first to clear the
                // loaders and error view.
                override fun onSuccess(responseValue: UCFetchConsultationList.ResponseValue) {
                    mView.hideLoading()
                    mView.showConsultations(
                        responseValue.patientConsultationSearch.patientHistoryList,
                        pageNo,
                        responseValue.patientConsultationSearch.nextPage,
                    )
                }

                override fun onError(ucError: UCError) {
                    mView.hideLoading()
                    mView.showError(ucError)
                }
            },
        )
    }
}
