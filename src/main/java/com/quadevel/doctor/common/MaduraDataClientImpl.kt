/*
 * Adapts template categories and templates from the template module into the category and template
 * types that MaduraDataClient exposes. Each request builds a new template repository from the app
 * and its Room database, then wraps it in a use case. It runs the use case through Templates with
 * the commons use case handler. A successful result goes to a converter, which calls the client
 * callback. A failure is forwarded to the client callback, with a null error replaced by an empty
 * UCError.
 */
package com.quadevel.doctor.common

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.chat.doctorTemplate.dataClient.MaduraDataClient
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category as MaduraCategory
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate
import com.quadevel.doctor.template.Templates
import com.quadevel.doctor.template.UCGetTemplateMap
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository
import com.quadevel.doctor.template.domain.usecase.UCGetCategory

@StabilityInferred(parameters = 0)
class MaduraDataClientImpl : MaduraDataClient {

    override fun getTemplateCategories(
        actionType: String,
        dataClientCallback: MaduraDataClient.MaduraDataClientCallback<List<MaduraCategory>, UCError>
    ) {
        // A new repository and UCGetCategory are built on every call; nothing is held between
        // calls.
        Templates.getAllCategories(Injection.provideCommonsUseCaseHandler(),
            UCGetCategory(
                Injection.provideTemplateRepository(
                    DoctorApp.getApp(),
                    DoctorApp.getDataManager().getRoomDb()
                )
            ),
            object : TemplateRepository.TemplateRepositoryCallback<List<Category>, UCError> {
                override fun onSuccess(categories: List<Category>?) {
                    convertCategories(categories, dataClientCallback)
                }

                override fun onError(error: UCError?) {
                    // Substituting a new UCError means the client callback never receives a null
                    // error.
                    dataClientCallback.onError(error ?: UCError())
                }

            })
    }

    override fun getTemplateMap(
        actionType: String,
        dataClientCallback: MaduraDataClient.MaduraDataClientCallback<LinkedHashMap<MaduraCategory, List<DoctorTemplate>>, UCError>
    ) {
        // UCGetTemplateMap needs the concrete TemplateDataRepository. If the provider returns
        // another implementation, the cast throws a ClassCastException before any callback runs.
        Templates.getDoctorTemplateMap(Injection.provideCommonsUseCaseHandler(),
            UCGetTemplateMap(
                Injection.provideTemplateRepository(
                    DoctorApp.getApp(),
                    DoctorApp.getDataManager().getRoomDb()
                ) as TemplateDataRepository
            ),
            object : TemplateRepository.TemplateRepositoryCallback<Map<Category, List<Template>>, UCError> {
                override fun onSuccess(templatesMap: Map<Category, List<Template>>?) {
                    convertTemplateMap(templatesMap, dataClientCallback)
                }

                override fun onError(error: UCError?) {
                    dataClientCallback.onError(error ?: UCError())
                }

            })
    }

    @VisibleForTesting
    fun convertTemplateMap(
        templatesMap: Map<Category, List<Template>>?,
        dataClientCallback: MaduraDataClient.MaduraDataClientCallback<LinkedHashMap<MaduraCategory, List<DoctorTemplate>>, UCError>
    ) {
        // LinkedHashMap keeps categories in the iteration order of the incoming map.
        val map: LinkedHashMap<MaduraCategory, List<DoctorTemplate>> =
            LinkedHashMap()
        // A null input still reports success, with an empty map; this differs from
        // convertCategories, which treats empty input as an error.
        templatesMap?.entries?.forEach {
            val category = it.key
            val maduraCategory = MaduraCategory(category.id, category.name)
            val templateList = it.value
            // Templates keep their list order, and only id, shortCut, message and categoryId are
            // copied.
            val maduraTemplateList = templateList.map { template ->
                DoctorTemplate(
                    template.id,
                    template.shortCut,
                    template.message,
                    template.categoryId
                )
            }
            map[maduraCategory] = maduraTemplateList
        }
        dataClientCallback.onSuccess(map)
    }

    @VisibleForTesting
    fun convertCategories(
        categories: List<Category>?,
        dataClientCallback: MaduraDataClient.MaduraDataClientCallback<List<MaduraCategory>, UCError>
    ) {
        // A null or empty list goes to onError with a blank UCError. For example, zero categories
        // never produce onSuccess(emptyList()).
        if (!categories.isNullOrEmpty()) {
            // Only id and name are copied into each MaduraCategory, and the list order is kept.
            dataClientCallback.onSuccess(categories.map {
                MaduraCategory(
                    it.id,
                    it.name
                )
            })
        } else {
            dataClientCallback.onError(UCError())
        }
    }
}
