/*
 * Runs the bug report use cases on behalf of the view and turns their results into view updates.
 * The constructor registers the presenter with the view, and start and stop toggle the isActive
 * flag. Every submit or retry callback is ignored unless isActive is true. A response with
 * isSuccess deletes the logs and then shows success, while a false isSuccess or an error shows
 * failure. Log deletion is fire-and-forget: its errors are swallowed and nothing waits for it.
 */
package com.quadevel.doctor.bugreport.presentation

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.bugreport.domain.usecase.UCRetryReportBug
import timber.log.Timber

/**
 * Presenter for ReportBugFragment
 */
class ReportBugPresenter(
    private val mUseCaseHandler: UseCaseHandler,
    private val mView: ReportBugContract.View,
    private val mUCReportBug: UCReportBug,
    private val mUCDeleteLogs: UCDeleteLogs,
    private val mUCRetryReportBug: UCRetryReportBug,
    private val mDoctorNameWithSalutation: String
) : ReportBugContract.Presenter {

    /**
     * False until start(), so results that arrive before start or after stop are dropped. In that
     * case the view keeps whatever state it had, for example a visible progress bar.
     */
    private var isActive: Boolean = false

    init {
        mView.setPresenter(this)
    }

    override fun start() {
        isActive = true
    }

    override fun cancelReport() {
        clearLogs()
    }

    override fun stop() {
        isActive = false
    }

    /**
     * Progress is shown before the use case runs, and the comment text is read from the view at
     * the moment of submission.
     */
    override fun submitReport() {
        mView.showProgress()
        val requestValues =
            UCReportBug.RequestValues(mView.getUserComments(), "", mDoctorNameWithSalutation)
        mUseCaseHandler.execute(
            mUCReportBug,
            requestValues,
            object : UseCase.UseCaseCallback<UCReportBug.ResponseValue> {
                override fun onSuccess(response: UCReportBug.ResponseValue) {
                    if (isActive) {
                        mView.hideProgress()
                        if (response.isSuccess) {
                            // clearLogs runs asynchronously, so showSuccess does not wait for the
                            // logs to be deleted.
                            clearLogs()
                            mView.showSuccess()
                        } else {
                            mView.showFailure()
                        }
                    }
                }

                override fun onError(ucError: UCError) {
                    if (isActive) {
                        mView.hideProgress()
                        mView.showFailure()
                    }
                }
            }
        )
    }

    /**
     * The retry request carries only the name, not the view's comments, and showProgress is not
     * called before it runs.
     */
    override fun retryReport() {
        val requestValues = UCRetryReportBug.RequestValues(mDoctorNameWithSalutation)
        mUseCaseHandler.execute(
            mUCRetryReportBug,
            requestValues,
            object : UseCase.UseCaseCallback<UCRetryReportBug.ResponseValue> {
                override fun onSuccess(response: UCRetryReportBug.ResponseValue) {
                    if (isActive) {
                        mView.hideProgress()
                        if (response.isSuccess) {
                            clearLogs()
                            mView.showSuccess()
                        } else {
                            mView.showFailure()
                        }
                    }
                }

                override fun onError(ucError: UCError) {
                    if (isActive) {
                        mView.hideProgress()
                        mView.showFailure()
                    }
                }
            }
        )
    }

    /**
     * Also called by cancelReport. Success is only logged and errors are ignored, so callers
     * cannot tell whether the logs were deleted.
     */
    fun clearLogs() {
        val mRequestValues = UCDeleteLogs.RequestValues()
        mUseCaseHandler.execute(
            mUCDeleteLogs,
            mRequestValues,
            object : UseCase.UseCaseCallback<UCDeleteLogs.ResponseValue> {
                override fun onSuccess(response: UCDeleteLogs.ResponseValue) {
                    Timber.d("clearLogs Success")
                }

                override fun onError(ucError: UCError) { val error = ucError as? ApiError
                    // Fail silently
                }
            }
        )
    }
}
