package com.quadevel.doctor.ui

import android.content.Context
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.online.home.ProgressDialogHandler

/**
 * Parent of the online consultation tabs (new, in progress, history): the progress dialog is the
 * host activity's (a [ProgressDialogHandler], e.g. NewHomeActivity); connection errors go to the
 * no-internet handling of [ConsultationBaseFragment].
 */
open class OnlineConsultationBaseFragment : ConsultationBaseFragment() {

    protected fun getAppContext(): Context = DoctorApp.getAppContext()

    protected fun showProgressDialog(message: String) {
        (activity as? ProgressDialogHandler)?.showProgressDialog(message)
    }

    protected fun hideProgressDialog() {
        (activity as? ProgressDialogHandler)?.dismissProgressDialog()
    }

    protected fun onConnectionError(source: String, functionName: String) {
        showNoInternetError(source, functionName)
    }
}
