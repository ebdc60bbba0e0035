/*
 * Declares the paired View and Presenter interfaces for the bug report screen. The view shows
 * progress and outcomes and supplies the typed comments, and the presenter drives submit, retry,
 * cancel and its own start/stop lifecycle.
 */
package com.quadevel.doctor.bugreport.presentation

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView

class ReportBugContract {

    interface View : BaseView<Presenter> {
        fun showProgress()

        fun hideProgress()

        fun showSuccess()

        fun showFailure()

        fun getUserComments(): String
    }

    interface Presenter : BasePresenter {
        fun submitReport()

        fun retryReport()

        fun cancelReport()

        fun stop()
    }
}
