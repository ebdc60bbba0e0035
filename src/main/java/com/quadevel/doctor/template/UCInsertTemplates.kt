/*
 * Use case that hands fetched template categories to the repository for insertion into local
 * storage.
 */
package com.quadevel.doctor.template

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.data.source.remote.TemplateCategoryApi

class UCInsertTemplates(private val templateRepository: TemplateDataRepository) : UseCase<UCInsertTemplates.RequestValues, UCInsertTemplates.ResponseValues>() {

    class RequestValues(val requestList: MutableList<TemplateCategoryApi>?) : UseCase.RequestValues

    class ResponseValues() : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues?) {
        // This method invokes no callback. A null request or list is passed on to the repository
        // as null.
        templateRepository.insertTemplates(requestValues?.requestList)
    }
}
