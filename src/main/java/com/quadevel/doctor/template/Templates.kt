/*
 * Loads doctor reply templates and categories through use cases and keeps them in process-wide
 * memory caches. fetchDoctorTemplates runs a network fetch use case and, on success, passes the
 * result to insertTemplates, which runs an insert use case; failures of either step are only
 * logged. getDoctorTemplateMap and getAllCategories answer from the cache when it is set, and
 * otherwise run their use case, store the result and pass it on. clearCache drops both caches so
 * the next read reloads, while the setters let callers replace a cache directly.
 */
package com.quadevel.doctor.template

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.AppDatabase
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository
import com.quadevel.doctor.template.domain.usecase.UCGetCategory
import timber.log.Timber

object Templates {

    /**
     * Filled by getDoctorTemplateMap or setTemplateMap; null means not loaded, so the next read
     * goes through the use case.
     */
    private var templateMap: Map<Category, List<Template>>? = null

    /**
     * Filled by getAllCategories or setCategoryList; null means not loaded, so the next read goes
     * through the use case.
     */
    private var categoryList: List<Category>? = null

    /**
     * Fetches doctor templates from server and stores inside database
     */
    fun fetchDoctorTemplates(context: Context, appDatabase: AppDatabase) {
        val useCaseHandler = Injection.provideCommonsUseCaseHandler()
        // The cast is needed because the use case constructors take the concrete
        // TemplateDataRepository; with Kotlin's as, a different implementation from the provider
        // throws ClassCastException.
        val ucFetchTemplates = UCFetchTemplates(Injection.provideTemplateRepository(context, appDatabase) as TemplateDataRepository)
        val requestValues = UCFetchTemplates.RequestValues()
        useCaseHandler.execute(ucFetchTemplates, requestValues, object : UseCase.UseCaseCallback<UCFetchTemplates.ResponseValue> {
            override fun onError(e: UCError) {
                // A fetch failure is only logged: no caller is told, and nothing is inserted.
                Timber.d("fetchDoctorTemplates onError")
            }

            override fun onSuccess(response: UCFetchTemplates.ResponseValue?) {
                Timber.d("fetchDoctorTemplates onSuccess")
                // A new handler and insert use case are built here, so the insert runs only after
                // a successful fetch.
                insertTemplates(response, Injection.provideCommonsUseCaseHandler(), UCInsertTemplates(Injection.provideTemplateRepository(context, appDatabase) as TemplateDataRepository))
            }
        })

    }

    /**
     * Runs the insert use case on the fetched list. Success and failure are only logged, so
     * nothing reports back to the code that started the fetch.
     */
    @VisibleForTesting
    fun insertTemplates(response: UCFetchTemplates.ResponseValue?, useCaseHandler: UseCaseHandler, ucInsertTemplates: UCInsertTemplates) {
        // A null response is not skipped; it passes a null list into the insert use case.
        useCaseHandler.execute(ucInsertTemplates, UCInsertTemplates.RequestValues(response?.responseList), object : UseCase.UseCaseCallback<UCInsertTemplates.ResponseValues> {
            override fun onError(e: UCError) {
                Timber.d("UCInsertTemplates onError")
            }

            override fun onSuccess(response: UCInsertTemplates.ResponseValues?) {
                Timber.d("UCInsertTemplates onSuccess")
            }
        })
    }

    /**
     * Returns the cached doctor template map, loading it through the use case when nothing is cached
     * @param useCaseHandler handler
     * @param ucGetTemplateMap usecase
     * @param callback TemplateRepositoryCallback
     */
    fun getDoctorTemplateMap(useCaseHandler: UseCaseHandler,
                             ucGetTemplateMap: UCGetTemplateMap,
                             callback: TemplateRepository.TemplateRepositoryCallback<Map<Category, List<Template>>, UCError>) {

        // Only a null cache triggers a load; an empty map is cached and returned as it is.
        if (templateMap == null) {
            Timber.d("template list is  null")
            val requestValues = UCGetTemplateMap.RequestValues()
            useCaseHandler.execute(ucGetTemplateMap, requestValues, object : UseCase.UseCaseCallback<UCGetTemplateMap.ResponseValue> {
                override fun onError(e: UCError) {
                    callback.onError(e)
                }

                override fun onSuccess(response: UCGetTemplateMap.ResponseValue?) {
                    // If the response or its map is null, the cache stays null, so the next call
                    // loads again; the callback still receives null.
                    templateMap = response?.responseMap
                    callback.onSuccess(response?.responseMap)
                }
            })
        } else {
            Timber.d("template list is  not null")
            callback.onSuccess(templateMap)
        }

    }


    /**
     * Returns the cached category list, loading it through the use case when nothing is cached
     * @param useCaseHandler handler
     * @param ucGetCategory usecase
     * @param callback TemplateRepositoryCallback
     */
    fun getAllCategories(useCaseHandler: UseCaseHandler,
                         ucGetCategory: UCGetCategory,
                         callback: TemplateRepository.TemplateRepositoryCallback<List<Category>, UCError>) {
        if (categoryList == null) {
            Timber.d("categoryList is null")
            val requestValues = UCGetCategory.RequestValues(null)
            useCaseHandler.execute(ucGetCategory, requestValues, object : UseCase.UseCaseCallback<UCGetCategory.ResponseValues> {
                override fun onError(e: UCError) {
                    callback.onError(e)
                }

                override fun onSuccess(response: UCGetCategory.ResponseValues?) {
                    // As with the template map, a null list leaves the cache unset, so the next
                    // call reloads while the callback receives null.
                    categoryList = response?.categoryList
                    callback.onSuccess(response?.categoryList)
                }
            })
        } else {
            Timber.d("categoryList not null")
            callback.onSuccess(categoryList)
        }

    }


    /**
     * Clear cached data
     */
    fun clearCache() {
        // Both caches are cleared together, so the next getAllCategories and getDoctorTemplateMap
        // calls each run their use case again.
        categoryList=null
        templateMap=null
    }

    /**
     * Sets category list
     * @param categoryList
     */
    fun setCategoryList(categoryList: List<Category>?) {
        // The list is stored as given; passing null makes the next getAllCategories load through
        // its use case.
        this.categoryList = categoryList

    }

    /**
     * Sets template map
     * @param templateMap
     */
    fun setTemplateMap(templateMap: Map<Category, List<Template>>?) {
        // The map is stored as given; passing null makes the next getDoctorTemplateMap load
        // through its use case.
        this.templateMap = templateMap
    }
}
