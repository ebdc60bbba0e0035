/*
 * Pairs the consultation-history screen with its presenter. The presenter takes the query
 * parameters and a page number. The view receives each page with its number and whether more pages
 * follow, or an error, and can switch to a given page and hide its loading indicator.
 */
package com.quadevel.doctor.consultationHistory.presentation

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultationHistory.domain.model.PatientHistoryConsultation

class ConsultationHistoryContract {
    interface View : BaseView<Presenter> {
        fun showConsultations(
            consultations: List<PatientHistoryConsultation>,
            pageNo: Int,
            nextPage: Boolean
        )
        fun showError(error: UCError)
        fun showPage(pageNo: Int)
        fun hideLoading()
    }

    interface Presenter : BasePresenter {
        fun loadConsultations(
            status: String,
            pageNo: Int,
            sortOrder: String,
            consultationTypes:String,
            patientId:String
        )
    }
}
