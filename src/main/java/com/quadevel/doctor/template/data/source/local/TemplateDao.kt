/*
 * Room access to the templates table: bulk insert and update of entity lists, lookup and delete by
 * id, and a raw query entry point that callers fill with their own SQL and bound arguments.
 */
package com.quadevel.doctor.template.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface TemplateDao {

    /**
     * No conflict strategy is set, so Room's default ABORT applies and a duplicate id throws
     * SQLiteConstraintException.
     */
    @Insert
    fun insertTemplates(templateEntityList: List<TemplateEntity>)

    @Update
    fun updateTemplates(templateEntity: List<TemplateEntity>)

    @Query("SELECT * FROM templates WHERE id = :id")
    fun findById(id: String): TemplateEntity

    @RawQuery
    fun rawQuery(query: SupportSQLiteQuery): List<TemplateEntity>

    @Query("DELETE FROM templates WHERE id = :templateId")
    fun deleteById(templateId: String)

}
