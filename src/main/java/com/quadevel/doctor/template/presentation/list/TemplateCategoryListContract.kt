/*
 * Pairs the category list screen with its presenter. The view gets one method per load outcome:
 * either an error, or the categories to show.
 */
package com.quadevel.doctor.template.presentation.list

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.template.domain.model.Category

interface TemplateCategoryListContract {
    interface Presenter : BasePresenter

    interface View : BaseView<Presenter> {
        fun showLoadError()

        fun showNoCategoriesError()

        fun showCategories(categories: List<Category>)
    }
}
