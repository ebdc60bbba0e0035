/*
 * Groups the interfaces for the template screen. The view can show loading and a list of
 * categories, and the presenter adds nothing beyond BasePresenter.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category

class DoctorTemplateContract {
    interface View : BaseView<Presenter> {
        fun showLoading()

        fun showCategories(categoryList: List<Category>)
    }

    interface Presenter : BasePresenter
}
