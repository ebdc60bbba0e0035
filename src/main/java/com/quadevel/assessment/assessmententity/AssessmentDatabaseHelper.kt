/*
 * Holds a process-wide helper that owns the module's Room database. initialize builds a fresh
 * helper, configures the database file DB_NAME with both migrations registered, and only then
 * publishes the helper, so instance stays null until initialize has run and a second call replaces
 * the earlier helper. Room chains the registered migrations, so a version-1 file passes through 1
 * to 2 and then 2 to 3.
 */
package com.quadevel.assessment.assessmententity

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration

internal class AssessmentDatabaseHelper {

    companion object {
        private var INSTANCE: AssessmentDatabaseHelper? = null
        /**
         * @return the current instance of [AssessmentDatabaseHelper], if any
         */
        val instance: AssessmentDatabaseHelper?
            get() {
                return INSTANCE
            }

        /**
         * Opens the module's database; an older one is migrated through MIGRATION_1_2 and
         * MIGRATION_2_3.
         */
        fun initialize(context: Context) {
            val helper = AssessmentDatabaseHelper()
            helper.assessmentDatabase = Room.databaseBuilder(
                context.applicationContext,
                AssessmentDatabase::class.java,
                AssessmentDatabase.DB_NAME
            ).addMigrations(helper.MIGRATION_1_2, helper.MIGRATION_2_3).build()
            // Assigned after assessmentDatabase is set, so a non-null instance never exposes an
            // uninitialized lateinit.
            INSTANCE = helper
        }
    }

    lateinit var assessmentDatabase: AssessmentDatabase
        private set

    private var MIGRATION_1_2: Migration = Migration1To2()
    private var MIGRATION_2_3 = Migration2To3()

}
