/*
 * Migrates the elements table from schema 1 to 2 by rebuilding it: a table with the target columns
 * is created, rows are copied with conversions, the old table is dropped, and the new one takes
 * over its name. The old documentData column is not kept as a column; its content moves into
 * mediaDataList.
 */
package com.quadevel.assessment.assessmententity

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration1To2 : Migration(1, 2) {
    /**
     * The boolean columns are normalized so that only a stored 1 stays 1 and anything else,
     * including NULL, becomes 0, which keeps the NOT NULL constraints satisfied. documentData is
     * wrapped in brackets and braces, so a stored abc becomes [{abc}], while NULL stays NULL. The
     * drop has to come before the rename because the name elements must be free.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Step 1: Create a temporary table with the new schema
        database.execSQL("""
            CREATE TABLE elements_temp (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                isOptional INTEGER NOT NULL,
                externalId TEXT NOT NULL,
                type TEXT NOT NULL,
                elementDetails TEXT NOT NULL,
                options TEXT NOT NULL,
                isAnswerAvailable INTEGER NOT NULL, -- BOOLEAN stored as INTEGER and NOT NULL
                isDocumentUploaded INTEGER NOT NULL, -- BOOLEAN stored as INTEGER and NOT NULL
                mediaDataList TEXT, -- This is the new column
                answer TEXT
            )
        """.trimIndent())

        // Step 2: Copy data from the old table to the new table with transformation for documentData
        database.execSQL("""
            INSERT INTO elements_temp (id, isOptional, externalId, type, elementDetails, options, isAnswerAvailable, isDocumentUploaded, mediaDataList, answer)
            SELECT id, 
                   CASE WHEN isOptional = 1 THEN 1 ELSE 0 END, 
                   externalId, 
                   type, 
                   elementDetails, 
                   options, 
                   CASE WHEN isAnswerAvailable = 1 THEN 1 ELSE 0 END, 
                   CASE WHEN isDocumentUploaded = 1 THEN 1 ELSE 0 END, 
                   CASE 
                       WHEN documentData IS NOT NULL THEN '[{' || documentData || '}]' 
                       ELSE NULL 
                   END AS mediaDataList, 
                   answer 
            FROM elements
        """.trimIndent())

        // Step 3: Delete the old table
        database.execSQL("DROP TABLE elements")

        // Step 4: Rename the temporary table to the original name
        database.execSQL("ALTER TABLE elements_temp RENAME TO elements")
    }
}
