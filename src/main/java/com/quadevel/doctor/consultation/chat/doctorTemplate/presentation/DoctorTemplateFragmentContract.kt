/*
 * Declares the two roles for one category's template list. The presenter only starts, and the view
 * shows either a list of templates or an empty state.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate

class DoctorTemplateFragmentContract {
    interface Presenter : BasePresenter

    interface View : BaseView<Presenter> {
        fun showTemplates(templates: ArrayList<DoctorTemplate>)
        fun showEmptyState()
    }
}
