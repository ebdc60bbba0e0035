/*
 * Defines the MVP contract for the offline consultation activity. The View toggles a loader, shows
 * errors, switches between create-prescription and history, and finishes. The Presenter handles
 * clicks, back presses and stop, reports whether a consultation is ongoing, and accepts the list
 * fragment's presenter.
 */
package com.quadevel.doctor.offline.presentation.prescription

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.offline.presentation.list.OfflineConsultationMobileFragmentPresenter

class OfflineConsultationActivityContract {
    interface View : BaseView<Presenter> {
        fun hideLoader()
        fun showLoader()
        fun finishActivity()
        fun showError()
        fun showCreatePrescription()
        fun showOfflineHistory()
    }

    interface Presenter : BasePresenter {
        fun onCreatePrescriptionClicked()
        fun hasOngoingConsultation(): Boolean
        fun attachListPresenter(offlineListPresenter: OfflineConsultationMobileFragmentPresenter)
        fun onBackPressed()
        fun stop()
    }
}
