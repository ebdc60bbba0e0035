/*
 * Wraps the app database's template and category DAOs behind one lazily created instance shared
 * through getInstance. Category and template reads either return lists directly or report through
 * a repository callback, where an empty result becomes a UCError with status 700 and a code naming
 * what was empty. fetchTemplatesByCategory walks the categories and runs one bound query per
 * category, so its cost grows with the number of categories. Writes pass straight through to the
 * DAOs.
 */
package com.quadevel.doctor.template.data.source.local

import android.database.sqlite.SQLiteConstraintException
import android.text.TextUtils
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.app.AppDatabase
import com.quadevel.doctor.template.domain.repository.TemplateRepository
import timber.log.Timber

class TemplateLocalDataSource private constructor(private val database: AppDatabase) {

    companion object {
        private var instance: TemplateLocalDataSource? = null

        /**
         * The first database passed is kept; later calls return that instance whatever database
         * they pass.
         */
        fun getInstance(database: AppDatabase): TemplateLocalDataSource {
            if (instance == null) {
                instance = TemplateLocalDataSource(database)
            }
            return instance as TemplateLocalDataSource
        }
    }

    private fun getEmptyCategoriesError(): UCError {
        val error = UCError()
        error.statusCode = 700
        error.code = "EMPTY_CATEGORIES"
        return error
    }

    private fun getCategories(): List<TemplateCategoryEntity> {
        return database.getTemplateCategoryDao().getAllCategories()
    }

    private fun queryTemplates(query: SupportSQLiteQuery): List<TemplateEntity> {
        return database.getTemplateDao().rawQuery(query)
    }

    fun deleteAllCategories() {
        database.getTemplateCategoryDao().deleteAll()
    }

    fun deleteTemplate(templateId: String) {
        database.getTemplateDao().deleteById(templateId)
    }

    fun getEmptyTemplateMapError(): UCError {
        val error = UCError()
        error.statusCode = 700
        error.code = "EMPTY_TEMPLATE_MAP"
        return error
    }

    /**
     * Calls exactly one of onSuccess or onError, directly on the caller's thread.
     */
    fun fetchCategories(repositoryCallback: TemplateRepository.TemplateRepositoryCallback<List<TemplateCategoryEntity>, UCError>) {
        val categories = getCategories()
        if (categories.isNotEmpty())
            repositoryCallback.onSuccess(categories)
        else
            repositoryCallback.onError(getEmptyCategoriesError())
    }

    fun fetchTemplatesByCategory(repositoryCallback: TemplateRepository.TemplateRepositoryCallback<Map<TemplateCategoryEntity, List<TemplateEntity>>, UCError>) {
        val categories = getCategories()
        val categoryTemplates =
            mutableMapOf<TemplateCategoryEntity, List<TemplateEntity>>()

        // Each category gets an entry even when it has no templates, because Room returns an empty
        // list for no rows, so the error path is reached when no categories exist.
        for (categoryEntity in categories) {

            val templatesQuery: SupportSQLiteQuery = SimpleSQLiteQuery(
                "SELECT * FROM templates WHERE category_id = ? ORDER BY created_at ASC",
                arrayOf(categoryEntity.id)
            )
            val templates: List<TemplateEntity>? = queryTemplates(templatesQuery)
            if (templates != null)
                categoryTemplates[categoryEntity] = templates
        }

        if (categoryTemplates.isNotEmpty())
            repositoryCallback.onSuccess(categoryTemplates)
        else {
            repositoryCallback.onError(getEmptyTemplateMapError())
        }
    }

    /**
     * A null or empty id returns null without touching the database; otherwise the row is looked
     * up by id.
     */
    fun getTemplate(templateId: String?): TemplateEntity? {
        return if(!TextUtils.isEmpty(templateId)) {
            database.getTemplateDao().findById(id = templateId!!)
        } else null
    }

    /**
     * A null or empty category id gives an empty list; otherwise templates come most recently
     * updated first, unlike fetchTemplatesByCategory, which orders by created_at ascending.
     */
    fun getTemplatesByCategory(categoryId: String?): List<TemplateEntity>? {
        val templateEntityList : List<TemplateEntity>? = if(!TextUtils.isEmpty(categoryId)) {
            val templatesQuery: SupportSQLiteQuery = SimpleSQLiteQuery(
                "SELECT * FROM templates WHERE category_id = ? ORDER BY updated_at DESC",
                arrayOf(categoryId!!)
            )
            queryTemplates(templatesQuery)
        } else ArrayList<TemplateEntity>()

        return templateEntityList
    }

    /**
     * Declared because TemplateDao.insertTemplates has no conflict strategy, so an id already
     * present makes the whole insert fail.
     */
    @Throws(SQLiteConstraintException::class)
    fun insertTemplates(templateEntityList: List<TemplateEntity>) {
        Timber.d("insertTemplates")
        database.getTemplateDao().insertTemplates(templateEntityList)
    }

    fun insertCategory(templateCategoryEntity: TemplateCategoryEntity) {
        Timber.d("insertCategory")
        database.getTemplateCategoryDao().insertCategory(templateCategoryEntity)
    }

    fun updateTemplates(templateEntity: List<TemplateEntity>) {
        database.getTemplateDao().updateTemplates(templateEntity)
    }

}
