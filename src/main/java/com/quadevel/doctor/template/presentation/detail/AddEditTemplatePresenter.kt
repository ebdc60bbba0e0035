/*
 * Turns the activity's save requests into use-case runs. updateTemplate creates a new template
 * through UCCreateTemplate, and addTemplate updates the one identified by mTemplateId through
 * UCUpdateTemplate. Both run through the injected UseCaseHandler and report back only through view
 * callbacks. The init block registers this presenter with the view, so construction alone wires
 * the two together.
 */
package com.quadevel.doctor.template.presentation.detail

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.usecase.UCCreateTemplate
import com.quadevel.doctor.template.domain.usecase.UCUpdateTemplate
import timber.log.Timber

class AddEditTemplatePresenter
(
    private val mUseCaseHandler: UseCaseHandler,
    private val mView: AddTemplateContract.View,
    private val mUCCreateTemplate: UCCreateTemplate,
    private val mUCUpdateTemplate: UCUpdateTemplate,
    private val mCategoryId: String,
    private val mTemplateId: String
) :
    AddTemplateContract.Presenter {
    init {
        mView.setPresenter(this)
    }

    override fun updateTemplate(name: String, message: String) {
        // An empty id marks a new template; the category id is also passed separately in the
        // request.
        val template = Template("", mCategoryId, name, message)
        val requestValues =
            UCCreateTemplate.RequestValues(mCategoryId, template)
        mUseCaseHandler.execute(mUCCreateTemplate, requestValues,
            object : com.quadevel.androidcommons.arch.UseCase.UseCaseCallback<UCCreateTemplate.ResponseValues?> {
                override fun onError(ucError: com.quadevel.androidcommons.arch.UCError) {
                    mView.showUpdateError(ucError)
                }

                override fun onSuccess(responseValues: UCCreateTemplate.ResponseValues?) {
                    val savedTemplate = responseValues?.template
                    // A success that returns no template is reported through showUpdateError with
                    // a default UCError, so the view re-enables saving.
                    if(savedTemplate != null){
                        mView.onTemplateSaved(savedTemplate)
                    } else {
                        mView.showUpdateError(com.quadevel.androidcommons.arch.UCError())
                    }
                }
            })
    }

    override fun addTemplate(name: String, message: String) {
        Timber.d("updateTemplate %s %s ", name, message)
        // Reuses the id captured at construction; when the screen was opened without a template,
        // this is an empty string.
        val template =
            Template(mTemplateId, mCategoryId, name, message)
        val requestValues =
            UCUpdateTemplate.RequestValues(mCategoryId, mTemplateId, template)
        mUseCaseHandler.execute(mUCUpdateTemplate, requestValues,
            object : com.quadevel.androidcommons.arch.UseCase.UseCaseCallback<UCUpdateTemplate.ResponseValues?> {
                override fun onError(ucError: com.quadevel.androidcommons.arch.UCError) {
                    mView.showUpdateError(ucError)
                }

                override fun onSuccess(responseValues: UCUpdateTemplate.ResponseValues?) {
                    // Only an explicit isUpdated of true counts as success. A null response, or
                    // isUpdated that is null or false, goes to showAddError.
                    if(responseValues != null && responseValues.isUpdated == true){
                        mView.showSavingProgress()
                    } else {
                        mView.showAddError(com.quadevel.androidcommons.arch.UCError())
                    }
                }
            })
    }
}
