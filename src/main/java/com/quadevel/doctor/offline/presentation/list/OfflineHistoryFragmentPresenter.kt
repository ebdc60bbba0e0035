/*
 * Presenter for the offline history list. It searches consultations with status "closed" one page
 * at a time through the UseCaseHandler and hands each result to the view, tagged with the page
 * number that was requested. start loads page 1 and loadPage fetches any given page. Errors are
 * copied into a new UCError before reaching the view. Selecting a consultation opens the detail
 * activity through an Intent.
 */
package com.quadevel.doctor.offline.presentation.list

import android.content.Context
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetConsultationDetail
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation

class OfflineHistoryFragmentPresenter(
    private val mUseCaseHandler: UseCaseHandler,
    private val mView: OfflineHistoryContract.View,
    private val mUCSearchCompletedConsultation: UCSearchConsultation,
    private val mUCGetConsultationDetail: UCGetConsultationDetail
) : OfflineHistoryContract.Presenter {

    private var mScreenStartTime: Long = 0

    init {
        mView.setPresenter(this)
    }

    override fun openConsultationDetail(context: Context, consultation: OfflineConsultation) {
        // A null id or customer name is passed on as an empty string.
        val consultationId = consultation.consultationId ?: ""
        val customerName = consultation.customerName ?: ""
        startDetailActivity(context,consultationId,customerName)
    }

    override fun loadPage(page: Int) {
        searchConsultations(page)
    }

    fun searchConsultations(pageNumber: Int) {
        val requestValues = UCSearchConsultation.RequestValues("closed", pageNumber)
        mUseCaseHandler.execute(
            mUCSearchCompletedConsultation, requestValues,
            object : UseCase.UseCaseCallback<UCSearchConsultation.ResponseValue> {

                override fun onError(error: UCError) {
                    // Only code and statusCode are carried over into the new error.
                    val ucError = UCError()
                    ucError.code = error.code
                    ucError.statusCode = error.statusCode
                    mView.showError(ucError)
                }

                override fun onSuccess(response: UCSearchConsultation.ResponseValue) {
                     // The requested pageNumber, captured from the call, is passed instead of a
                     // value from the response, so the view decides between replacing and
                     // appending from what was asked for.
                     mView.showConsultations(response.consultationList, pageNumber, response.hasNextPage)
                }

            })
    }

    private fun startDetailActivity(context: Context, consultationId: String, customerName: String) {
        val intent = OfflineHistoryDetailActivity.createIntent(context,consultationId,customerName,null)
        context.startActivity(intent)
    }

    override fun start() {
        mScreenStartTime = System.currentTimeMillis()
        searchConsultations(1)
    }

    companion object {
        private val TAG = OfflineHistoryFragmentPresenter::class.java.simpleName
    }
}
