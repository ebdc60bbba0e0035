/*
 * Loads the doctor's templates through the use case handler and shows those of a single category
 * on the view. Constructing the presenter registers it with the view, the view calls start, and
 * start runs the fetch. The handler answers through a callback that shows the matching category's
 * templates or falls back to the empty state.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation

import com.quadevel.androidcommons.arch.EmptyRequestValue
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase.UCGetDoctorTemplates

internal class DoctorTemplateListPresenter(
    private val useCaseHandler: UseCaseHandler,
    private val ucGetDoctorTemplates: UCGetDoctorTemplates,
    private val category: Category,
    private val view: DoctorTemplateFragmentContract.View
): DoctorTemplateFragmentContract.Presenter {

    /**
     * Constructor properties are already set when init runs, so the fetch started through
     * setPresenter can use them.
     */
    init {
        view.setPresenter(this)
    }

    fun fetchTemplates() {
        useCaseHandler.execute(ucGetDoctorTemplates, EmptyRequestValue(), object: UseCase.UseCaseCallback<UCGetDoctorTemplates.ResponseValue> {
            // Any failure is shown the same way as having no templates.
            override fun onError(error: UCError) {
                view.showEmptyState()
            }

            override fun onSuccess(responseValue: UCGetDoctorTemplates.ResponseValue) {
                // Templates arrive grouped by category. Only the entry whose key id equals this
                // presenter's category id is used. If no key matches, the empty state is
                // shown.
                val keySet = responseValue.response.keys
                for (key in keySet) {
                    if (key.id == category.id) {
                        // The entry is copied into an ArrayList because showTemplates takes one; a
                        // null entry counts as empty.
                        val list = ArrayList(responseValue.response[key] ?: emptyList())
                        if (list.isNotEmpty()) {
                            view.showTemplates(list)
                        } else {
                            view.showEmptyState()
                        }
                        return
                    }
                }
                view.showEmptyState()
            }
        })
    }

    override fun start() {
        fetchTemplates()
    }
}
