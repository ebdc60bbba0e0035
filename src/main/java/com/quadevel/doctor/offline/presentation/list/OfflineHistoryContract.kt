/*
 * Defines the view and presenter contract for the offline history list. The presenter loads pages
 * by number and opens details, and the view shows one page of consultations with a next-page flag,
 * or an error.
 */
package com.quadevel.doctor.offline.presentation.list

import android.content.Context
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.offline.domain.model.OfflineConsultation

class OfflineHistoryContract {
    interface View : BaseView<Presenter> {
        fun showError(ucError: UCError)
        fun showConsultations(offlineConsultationList: List<OfflineConsultation>, page: Int, hasNextPage: Boolean)
    }

    interface Presenter : BasePresenter {
        fun openConsultationDetail(context: Context, consultation: OfflineConsultation)
        fun loadPage(page: Int)
    }
}
