/*
 * Room access to the template_category table: reads every category sorted by display_order
 * ascending, clears the table, and inserts one category, replacing any row with the same key.
 */
package com.quadevel.doctor.template.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TemplateCategoryDao {

    @Query("SELECT * FROM template_category ORDER BY display_order ASC")
    fun getAllCategories(): List<TemplateCategoryEntity>

    @Query("DELETE FROM template_category")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategory(templateCategoryEntity: TemplateCategoryEntity) : Long
}
