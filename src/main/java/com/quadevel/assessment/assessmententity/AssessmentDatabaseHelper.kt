package com.quadevel.assessment.assessmententity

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
    }

    lateinit var assessmentDatabase: AssessmentDatabase
        private set

    /**
     * Migrations chain 1 to 2, then 2 to 3, so a version 1 database passes through both in order.
     */
    private var MIGRATION_1_2: Migration = Migration1To2()
    private var MIGRATION_2_3 = Migration2To3()

}
