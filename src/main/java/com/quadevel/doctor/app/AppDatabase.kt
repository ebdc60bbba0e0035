/*
 * Declares the Room database for templates, template categories and recent product search
 * suggestions, at schema version 2. Room generates the implementation, and each abstract getter
 * returns the DAO for one table.
 */
package com.quadevel.doctor.app

import androidx.room.Database
import androidx.room.RoomDatabase
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestionDao
import com.quadevel.doctor.template.data.source.local.TemplateCategoryEntity
import com.quadevel.doctor.template.data.source.local.TemplateCategoryDao
import com.quadevel.doctor.template.data.source.local.TemplateDao
import com.quadevel.doctor.template.data.source.local.TemplateEntity

/**
 * Changing entities needs a version bump; DataManager registers the 1-to-2 migration that creates
 * the search suggestion table.
 */
@Database(
    entities = [TemplateEntity::class, TemplateCategoryEntity::class, ProductRecentSearchSuggestion::class],
    version = 2,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase(){

    abstract fun getTemplateDao(): TemplateDao

    abstract fun getTemplateCategoryDao(): TemplateCategoryDao

    abstract fun getProductRecentSearchSuggestionDao(): ProductRecentSearchSuggestionDao

}
