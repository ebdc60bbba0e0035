/*
 * Declares the module's Room database at schema version 3, exposing the forms DAO and the file
 * name it is stored under.
 */
package com.quadevel.assessment.assessmententity

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [], version = 3)
@TypeConverters
internal abstract class AssessmentDatabase : RoomDatabase() {
    abstract fun formGroupsDao(): FormGroupsDao

    companion object {
        const val DB_NAME = "assessment_db"
    }
}
