/*
 * Loads the templates of one category and deletes single templates, running both through the use
 * case handler and reporting each result to the view. The presenter registers itself with the view
 * on construction; start then fetches the list, where a non-empty result shows templates and an
 * empty, null or failed result shows the empty state. deleteTemplate sends the category id, the
 * template id and the template itself.
 */
package com.quadevel.doctor.template.presentation.detail

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.usecase.UCDeleteTemplate
import com.quadevel.doctor.template.domain.usecase.UCGetTemplates

class TemplateListPresenter(private val useCaseHandler: UseCaseHandler,
                            private val categoryId: String,
                            private val ucGetTemplates: UCGetTemplates,
                            private val ucDeleteTemplate: UCDeleteTemplate,
                            private val view: TemplateListContract.View) :
        TemplateListContract.Presenter {

    /**
     * Registers at construction, so the view holds this presenter before start or deleteTemplate
     * can be called.
     */
    init {
        view.setPresenter(this)
    }

    override fun start() {
        val requestValues = UCGetTemplates.RequestValues(categoryId)
        useCaseHandler.execute(ucGetTemplates, requestValues,
                object : UseCase.UseCaseCallback<UCGetTemplates.ResponseValues> {
                    override fun onSuccess(response: UCGetTemplates.ResponseValues?) {
                        val templates = response?.templateList
                        // isNullOrEmpty covers a null response as well as a null or empty list,
                        // and lets templates be used as non-null in the first branch.
                        if (!templates.isNullOrEmpty()) {
                            view.showTemplates(templates)
                        } else {
                            view.showEmptyState()
                        }
                    }

                    // A load failure looks the same as having no templates; the error itself is
                    // not passed on.
                    override fun onError(ucError: UCError) {
                        view.showEmptyState()
                    }
                })
    }

    override fun deleteTemplate(template: Template) {
        val requestValues = UCDeleteTemplate.RequestValues(categoryId, template.id, template)
        useCaseHandler.execute(ucDeleteTemplate, requestValues,
                object : UseCase.UseCaseCallback<UCDeleteTemplate.ResponseValues> {

                    override fun onSuccess(response: UCDeleteTemplate.ResponseValues?) {
                        // A null response or isDeleted false falls through to the same delete
                        // error that onError shows.
                        if (response?.isDeleted == true) {
                            view.onTemplateDeleted()
                            return
                        }
                        view.showDeleteError()
                    }

                    override fun onError(ucError: UCError) {
                        view.showDeleteError()
                    }
                })
    }
}
