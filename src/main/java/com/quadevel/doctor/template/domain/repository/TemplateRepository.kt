/*
 * Declares the asynchronous contract that the template use cases call. No operation returns a
 * value directly: each one reports its outcome through a TemplateRepositoryCallback, with UCError
 * as the failure type. Subclasses supply the actual storage, and callers reach it only through
 * these abstract methods.
 */
package com.quadevel.doctor.template.domain.repository

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.model.Template

abstract class TemplateRepository {

    /**
     * Both parameters are nullable, so a success may deliver null data and a failure may deliver a
     * null error.
     */
    interface TemplateRepositoryCallback<T, E> {
        fun onSuccess(data: T?)
        fun onError(error: E?)
    }

    abstract fun getCategories(
        categoryIdList: List<String>?,
        callback: TemplateRepositoryCallback<List<Category>, UCError>
    )

    abstract fun getTemplates(
        categoryId: String?,
        callback: TemplateRepositoryCallback<List<Template>, UCError>
    )

    abstract fun createTemplate(
        categoryId: String,
        template: Template,
        callback: TemplateRepositoryCallback<Template, UCError>
    )

    abstract fun updateTemplate(
        categoryId: String,
        templateId: String,
        template: Template?,
        callback:TemplateRepositoryCallback<Boolean, UCError>
    )

    abstract fun deleteTemplate(
        categoryId: String,
        templateId: String,
        template: Template?,
        callback: TemplateRepositoryCallback<Boolean, UCError>
    )
}
