/*
 * Moves template and category data between a remote data source and a local store, and hands
 * domain Category and Template objects to callers through callbacks. Create, update and delete
 * calls go to the remote source first. They change the local store only inside the remote
 * callback, so the local copy follows the server's answer. Reads (getCategories, getTemplates,
 * getAllTemplates) use only the local store and map entities to domain models, with categories
 * mapped using the app's current locale. A full refresh takes two calls: fetchTemplatesFromNetwork
 * returns the server's category list, and insertTemplates writes it locally.
 */
package com.quadevel.doctor.template.data.source

import android.database.sqlite.SQLiteConstraintException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.template.TemplateConstants
import com.quadevel.doctor.template.Templates
import com.quadevel.doctor.template.data.source.local.TemplateCategoryEntity
import com.quadevel.doctor.template.data.source.local.TemplateEntity
import com.quadevel.doctor.template.data.source.local.TemplateEntity.DomainModelWrapper.toDomain
import com.quadevel.doctor.template.data.source.local.TemplateLocalDataSource
import com.quadevel.doctor.template.data.source.remote.TemplateApi
import com.quadevel.doctor.template.data.source.remote.TemplateCategoryApi
import com.quadevel.doctor.template.data.source.remote.TemplateCategoryApi.EntityMapper.toEntity
import com.quadevel.doctor.template.data.source.remote.TemplateCategoryApi.EntityMapper.toTemplateEntities
import com.quadevel.doctor.template.data.source.remote.TemplateRemoteDataSource
import com.quadevel.doctor.template.data.source.remote.TemplateRequestBody
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.repository.TemplateRepository
import timber.log.Timber

/**
 * Entry point for processing data from Local and Remote repositories
 */
class TemplateDataRepository private constructor(
        val templateLocalDataSource: TemplateLocalDataSource,
        private val templateRemoteDataSource: TemplateRemoteDataSource
) : TemplateRepository() {

    /**
     * Deletes a template by marking it inactive on the server, then removes the local row once the
     * server answers. It also removes the local row when the server reports the template as not
     * found.
     */
    override fun deleteTemplate(
            categoryId: String,
            templateId: String,
            template: Template?,
            callback: TemplateRepositoryCallback<Boolean, UCError>
    ) {
        Templates.clearCache()

        // The delete is sent through updateTemplate, with a body that only sets status to
        // inactive.
        val body = TemplateRequestBody(status = "inactive")
        templateRemoteDataSource.updateTemplate(categoryId, templateId, body, object : TemplateRepositoryCallback<Boolean, UCError> {
            override fun onError(error: UCError?) {
                // template no longer exists on the server, so remove it locally as well
                try {
                    // The error code is a String, so it is parsed before being compared. If the
                    // code is "abc", parseInt throws, and the catch below forwards the error
                    // unchanged. A code equal to the not-found constant turns the failure into
                    // local removal plus onSuccess(true).
                    if (error != null && error.code != null && Integer.parseInt(error.code!!) == TemplateConstants.ERROR_CODE_TEMPLATE_NOT_FOUND) {
                        Timber.d("deleteTemplate onError ERROR_CODE_TEMPLATE_NOT_FOUND, delete template for %s ", templateId)
                        templateLocalDataSource.deleteTemplate(templateId)
                        callback.onSuccess(true)
                    } else
                        callback.onError(error)
                } catch (numberException: NumberFormatException) {
                    // error.getCode() is not an integer, forward to callback
                    callback.onError(error)
                }
            }

            override fun onSuccess(response: Boolean?) {
                if (response != null) {
                    // update local state to keep in sync
                    templateLocalDataSource.deleteTemplate(templateId)
                    // The server's Boolean is passed on as it came, so the caller can receive
                    // false even though the local row has already been deleted.
                    callback.onSuccess(response)
                }
            }
        })
    }

    override fun createTemplate(
            categoryId: String,
            template: Template,
            callback: TemplateRepositoryCallback<Template, UCError>
    ) {

        Templates.clearCache()

        // A new template is always sent with status active, together with the domain shortCut as
        // the shortcut field.
        val body = TemplateRequestBody(message = template.message, shortcut = template.shortCut, status = "active")
        templateRemoteDataSource.createTemplate(categoryId, body,
                object : TemplateRepositoryCallback<TemplateApi, UCError> {
                    override fun onError(error: UCError?) {
                        callback.onError(error)
                    }

                    override fun onSuccess(response: TemplateApi?) {
                        // The category id is added during mapping, because the id is not taken
                        // from the response here.
                        val templateEntity = response?.toEntity(categoryId)
                        templateEntity?.let {
                            try {
                                // a local constraint violation is reported but does not fail the creation
                                templateLocalDataSource.insertTemplates(mutableListOf(it))
                            } catch (e: SQLiteConstraintException) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                                Timber.d(e)
                            }
                        }

                        // This runs even when the local insert failed above. It passes null when
                        // the server response was null.
                        callback.onSuccess(response?.toTemplate(categoryId))
                    }
                })
    }

    /**
     * The excludeCategoryIds argument is not read here. Every locally stored category is returned,
     * localized with the device's current locale.
     */
    override fun getCategories(
            excludeCategoryIds: List<String>?,
            callback: TemplateRepositoryCallback<List<Category>, UCError>
    ) {
        templateLocalDataSource.fetchCategories(object : TemplateRepositoryCallback<List<TemplateCategoryEntity>, UCError> {
            override fun onError(error: UCError?) {
                callback.onError(error)
            }

            override fun onSuccess(response: List<TemplateCategoryEntity>?) {
                // A null entity list is forwarded as a null result rather than an empty list.
                callback.onSuccess(response?.map { categoryEntity ->
                    TemplateCategoryEntity.DomainModelMapper.toDomain(DoctorApp.appContext.resources.configuration.locale, categoryEntity)
                })
            }
        })
    }

    /**
     * Reads only from the local store. In this code the callback fires on the calling thread
     * before the method returns.
     */
    override fun getTemplates(
            categoryId: String?,
            callback: TemplateRepositoryCallback<List<Template>, UCError>
    ) {
        val entities = templateLocalDataSource.getTemplatesByCategory(categoryId)
        // A null list and an empty list both become the EMPTY_TEMPLATES error, so onSuccess never
        // receives an empty list.
        if (entities == null || entities.isEmpty()){
            callback.onError(emptyTemplatesError())
        } else {
            callback.onSuccess(entities.map { templateEntity -> TemplateEntity.DomainModelWrapper.toDomain(templateEntity) })
        }
    }

    override fun updateTemplate(
            categoryId: String,
            templateId: String,
            template: Template?,
            callback: TemplateRepositoryCallback<Boolean, UCError>
    ) {
        Templates.clearCache()

        // If template is null, message and shortcut are null, and only the active status is sent.
        val body = TemplateRequestBody(message = template?.message, shortcut = template?.shortCut,
                status = "active" )
        templateRemoteDataSource.updateTemplate(categoryId, templateId, body,
                object : TemplateRepositoryCallback<Boolean, UCError> {

                    override fun onError(error: UCError?) {
                        callback.onError(error)
                    }

                    override fun onSuccess(response: Boolean?) {
                        // The local copy is changed only when both the server result and the
                        // template are present.
                        if (response != null && template != null) {
                            // update local state to keep in sync
                            updateLocalEntity(templateId, body, response, callback)
                        }
                    }
                })
    }

    /**
     * Copies the fields that were sent from the request body onto the stored entity, so the local
     * row matches the server without a refetch. Example: shortcut "bp" with a null message sets
     * key to "bp" and keeps value as it was.
     */
    private fun updateLocalEntity(
            templateId: String,
            body: TemplateRequestBody,
            response: Boolean,
            callback: TemplateRepositoryCallback<Boolean, UCError>
    ) {
        val entity = templateLocalDataSource.getTemplate(templateId)
        // A template that is missing locally is not created here. The server result is still
        // reported as success.
        if (entity == null) {
            callback.onSuccess(response)
            return
        }

        // The timestamp is refreshed on every successful update, even when neither field changes.
        entity.updatedAt = System.currentTimeMillis()
        body.shortcut?.let {
            entity.key = it
        }
        body.message?.let {
            entity.value = it
        }

        templateLocalDataSource.updateTemplates(mutableListOf(entity))
        callback.onSuccess(response)
    }

    /**
     * Only fetches from the server; nothing is written locally. The caller must pass the result to
     * insertTemplates to store it.
     */
    fun fetchTemplatesFromNetwork(callback: TemplateRepositoryCallback<List<TemplateCategoryApi>, UCError>) {
        Templates.clearCache()
        templateRemoteDataSource.getAllTemplates(object : TemplateRepositoryCallback<List<TemplateCategoryApi>, UCError> {
            override fun onSuccess(response: List<TemplateCategoryApi>?) {
                response?.let {
                    Timber.d("fetchTemplatesFromNetwork onSuccess")
                    callback.onSuccess(it)
                } ?: callback.onSuccess(null)
            }

            override fun onError(error: UCError?) {
                Timber.d("fetchTemplatesFromNetwork onError , ${error?.message}")
                callback.onError(error)
            }
        })
    }

    /**
     * Builds a map from each locally stored category to its templates, with both keys and values
     * converted to domain models.
     */
    fun getAllTemplates(callback: TemplateRepositoryCallback<Map<Category, List<Template>>, UCError>) {
        templateLocalDataSource.fetchTemplatesByCategory(object: TemplateRepositoryCallback<Map<TemplateCategoryEntity, List<TemplateEntity>>, UCError> {
            override fun onSuccess(response: Map<TemplateCategoryEntity, List<TemplateEntity>>?) {
                // An empty map is turned into the error supplied by the local source, the same way
                // getTemplates treats an empty list.
                if (response != null && response.isNotEmpty()) {
                    callback.onSuccess(response.mapKeys {
                        TemplateCategoryEntity.DomainModelMapper.toDomain(DoctorApp.appContext.resources.configuration.locale, it.key)
                    }.mapValues { templates ->  templates.value.map { template -> TemplateEntity.DomainModelWrapper.toDomain(template) } })
                } else {
                    callback.onError(templateLocalDataSource.getEmptyTemplateMapError())
                }
            }

            override fun onError(error: UCError?) {
                callback.onError(error)
            }

        })
    }

    /**
     * Replaces the local categories with the given list: all categories are deleted first, then
     * each category and its templates are inserted in order. A null list leaves the store
     * untouched.
     */
    fun insertTemplates(categoryApis: List<TemplateCategoryApi>?) {
        Timber.d("insertTemplates")
        categoryApis?.let {
            templateLocalDataSource.deleteAllCategories()
            it.forEach { api ->
                templateLocalDataSource.insertCategory(TemplateCategoryApi.EntityMapper.toEntity(api))
                // A constraint failure on one category's templates is recorded and the loop goes
                // on. That category's row stays inserted, and the following categories are still
                // processed.
                try {
                    templateLocalDataSource.insertTemplates(TemplateCategoryApi.EntityMapper.toTemplateEntities(api))
                } catch (e: SQLiteConstraintException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Timber.d(e)
                }
            }
        }
    }

    /**
     * Builds the error used by getTemplates when no templates are stored, with status code 700 and
     * code EMPTY_TEMPLATES.
     */
    private fun emptyTemplatesError(): UCError {
        val ucError = UCError()
        ucError.statusCode = 700
        ucError.code = "EMPTY_TEMPLATES"
        return ucError
    }

    companion object {
        private var INSTANCE: TemplateDataRepository? = null

        /**
         * Returns the shared instance. The data sources passed on the first call are kept, and
         * arguments on later calls are ignored.
         */
        fun getOrCreateInstance(
                templateLocalDataSource: TemplateLocalDataSource,
                templateRemoteDataSource: TemplateRemoteDataSource
        ): TemplateDataRepository {
            if (INSTANCE == null) {
                INSTANCE = TemplateDataRepository(templateLocalDataSource, templateRemoteDataSource)
            }
            return INSTANCE as TemplateDataRepository
        }
    }
}
