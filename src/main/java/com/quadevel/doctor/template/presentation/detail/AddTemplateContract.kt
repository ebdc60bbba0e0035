package com.quadevel.doctor.template.presentation.detail

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.template.domain.model.Template

/**
 * Pairs the screen that adds or edits one template with its presenter; the view reports add and
 * update failures separately.
 */
interface AddTemplateContract {

    interface View : BaseView<Presenter> {
        /**
         * Show saving progress dialog
         */
        fun showSavingProgress()

        /**
         * Show an error message if the template cannot be added
         *
         * @param error the error
         */
        fun showAddError(error: UCError)

        /**
         * Show an error message if the template cannot be updated
         *
         * @param error the error
         */
        fun showUpdateError(error: UCError)

        /**
         * called if template has been saved or updated
         *
         * @param template the template type
         */
        fun onTemplateSaved(template: Template)
    }

    /**
     * Both operations take the raw shortcut and message text; this contract sets no length or
     * emptiness rules for either value.
     */
    interface Presenter : BasePresenter {
        /**
         * add template operation
         *
         * @param shortCut the short Cut name
         * @param message  the template message
         */
        fun addTemplate(shortCut: String, message: String)

        /**
         * update template operation
         *
         * @param shortCut the short Cut name
         * @param message  the template message
         */
        fun updateTemplate(shortCut: String, message: String)
    }
}
