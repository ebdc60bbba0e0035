package com.quadevel.doctor.template.presentation.detail

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.template.domain.model.Template

interface TemplateListContract {

    /**
     * The presenter also calls showEmptyState when loading fails, so it must not assume the list
     * is simply empty.
     */
    interface View : BaseView<Presenter> {

        /**
         * Show list of templates
         *
         * @param templates the template list
         */
        fun showTemplates(templates: List<Template>)

        /**
         * Called to show empty state page
         */
        fun showEmptyState()

        /**
         * Called if template has been successfully deleted
         */
        fun onTemplateDeleted()

        /**
         * Called to show template delete error
         */
        fun showDeleteError()

    }

    /**
     * The result arrives through either onTemplateDeleted or showDeleteError.
     */
    interface Presenter : BasePresenter {
        /**
         * delete template operation
         *
         * @param template the template type
         */
        fun deleteTemplate(template: Template)
    }
}
