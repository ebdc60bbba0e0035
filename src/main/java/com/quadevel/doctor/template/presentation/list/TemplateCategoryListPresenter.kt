/*
 * Loads categories through the use case handler and routes the result to the view. The init block
 * registers the presenter with its view as soon as it is constructed, so the view holds it before
 * start is called. start sends a request with a null argument. A missing or empty list leads to
 * showNoCategoriesError, any error to showLoadError, and a non-empty list is shown.
 */
package com.quadevel.doctor.template.presentation.list

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.template.domain.usecase.UCGetCategory

class TemplateCategoryListPresenter(
    private val useCaseHandler: UseCaseHandler,
    private val ucGetCategory: UCGetCategory,
    val view: TemplateCategoryListContract.View
) :
    TemplateCategoryListContract.Presenter {

    override fun start() {
        useCaseHandler.execute(
            ucGetCategory,
            UCGetCategory.RequestValues(null),
            object : UseCase.UseCaseCallback<UCGetCategory.ResponseValues> {
                override fun onSuccess(response: UCGetCategory.ResponseValues?) {
                    // Only a response with at least one category reaches showCategories. This
                    // check is what the !! on the next line relies on.
                    if (response != null && !response.categoryList.isNullOrEmpty()) {
                        view.showCategories(response.categoryList!!)
                    } else {
                        view.showNoCategoriesError()
                    }
                }

                override fun onError(error: UCError?) {
                    view.showLoadError()
                }
            }
        )
    }

    init {
        view.setPresenter(this)
    }
}
