/*
 * Migrates schema 2 to 3 by adding a submissionDetails column to elements and creating the
 * submission_details and meta_data tables.
 */
package com.quadevel.assessment.assessmententity

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration2To3 : Migration(2, 3) {
    /**
     * Existing elements rows get NULL in submissionDetails, since the column is added without a
     * default.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add submissionDetails column to elements table
        database.execSQL("ALTER TABLE elements ADD COLUMN submissionDetails TEXT")
        
        // Create new tables for submission details and meta data
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS submission_details (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                value TEXT,
                metaData TEXT,
                signedUrl TEXT,
                optionExternalId TEXT,
                documentName TEXT,
                contentLength INTEGER
            )
        """.trimIndent())
        
        // IF NOT EXISTS lets the table creations pass when such a table is already present,
        // whereas the ADD COLUMN above has no such guard and errors if the column exists.
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS meta_data (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                name TEXT,
                externalId TEXT,
                source TEXT,
                type TEXT
            )
        """.trimIndent())
    }
}
