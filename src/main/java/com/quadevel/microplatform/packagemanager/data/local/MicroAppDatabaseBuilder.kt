/*
 * Lazily builds one Room database and caches it for the whole process, with migrations that carry
 * the app table from version 1 to version 5. Room runs the steps it needs one after another, so a
 * version 2 database gets 2 to 3, then 3 to 4, then 4 to 5. The first three steps add columns, and
 * the last rebuilds the table without the three icon URL variants.
 */
package com.quadevel.microplatform.packagemanager.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MicroAppDatabaseBuilder {
    /**
     * Volatile so that threads reading on the unlocked fast path see a database that was built
     * under the lock.
     */
    @Volatile
    private var instance: MicroAppDatabase? = null

    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE $TBL_MICRO_APP ADD COLUMN $COL_APP_TOOLTIP TEXT")
        }
    }

    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The DEFAULT lets existing rows get 0, because a NOT NULL column cannot be added to
            // filled rows without one.
            database.execSQL("ALTER TABLE $TBL_MICRO_APP ADD COLUMN $COL_APP_DISPLAY_ORDER_DEFAULT INTEGER NOT NULL DEFAULT 0")
        }
    }

    private val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The empty-string defaults let existing rows satisfy NOT NULL; version 5 removes all
            // three columns again.
            database.execSQL("ALTER TABLE $TBL_MICRO_APP ADD COLUMN $COL_APP_ICON_URL_V1 TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE $TBL_MICRO_APP ADD COLUMN $COL_APP_ICON_URL_V2 TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE $TBL_MICRO_APP ADD COLUMN $COL_APP_ICON_URL_V3 TEXT NOT NULL DEFAULT ''")
        }
    }
    // Migration to remove the icon url columns v1, v2, v3 by recreating the table without them
    private val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            val TEMP_TABLE_NAME = "app_entity_temporary"
            // The rebuilt table lists every column of the version 5 entity. Room checks the result
            // against MicroAppEntity after migrating, so this SQL must change together with that
            // class. desc is quoted because it is an SQL keyword.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS '$TEMP_TABLE_NAME'" +
                    "(`$COL_APP_ID` TEXT NOT NULL, " +
                    "`$COL_APP_PROVIDER_ID` TEXT NOT NULL, " +
                    "`$COL_APP_VERSION` TEXT NOT NULL, " +
                    "`$COL_APP_LABEL` TEXT NOT NULL, " +
                    "`$COL_APP_DESC` TEXT NOT NULL, " +
                    "`$COL_APP_TOOLTIP` TEXT, " +
                    "`$COL_APP_ICON_URL` TEXT NOT NULL, " +
                    "`$COL_APP_SOURCE_URL` TEXT NOT NULL, " +
                    "`$COL_APP_CATEGORY` TEXT, " +
                    "`$COL_APP_MANIFEST` TEXT NOT NULL, " +
                    "`$COL_APP_DISPLAY_ORDER` INTEGER NOT NULL, " +
                    "`$COL_APP_DISPLAY_ORDER_DEFAULT` INTEGER NOT NULL, " +
                    "`$COL_APP_KEY_ID` INTEGER PRIMARY KEY AUTOINCREMENT) "
            )
            // Copies every row with its id, so existing keys survive; the icon URL variant columns
            // are left out of the select and so are dropped.
            database.execSQL(
                "INSERT INTO $TEMP_TABLE_NAME(" +
                    "$COL_APP_ID," +
                    "$COL_APP_PROVIDER_ID," +
                    "$COL_APP_VERSION," +
                    "$COL_APP_LABEL," +
                    " `$COL_APP_DESC`," +
                    "$COL_APP_TOOLTIP," +
                    "$COL_APP_ICON_URL," +
                    "$COL_APP_SOURCE_URL," +
                    "$COL_APP_CATEGORY," +
                    "$COL_APP_MANIFEST," +
                    "$COL_APP_DISPLAY_ORDER," +
                    "$COL_APP_DISPLAY_ORDER_DEFAULT," +
                    "$COL_APP_KEY_ID) " +
                    "SELECT " +
                    "$COL_APP_ID," +
                    "$COL_APP_PROVIDER_ID," +
                    "$COL_APP_VERSION," +
                    "$COL_APP_LABEL," +
                    "`$COL_APP_DESC`," +
                    "$COL_APP_TOOLTIP," +
                    "$COL_APP_ICON_URL," +
                    "$COL_APP_SOURCE_URL," +
                    "$COL_APP_CATEGORY," +
                    "$COL_APP_MANIFEST," +
                    "$COL_APP_DISPLAY_ORDER," +
                    "$COL_APP_DISPLAY_ORDER_DEFAULT," +
                    "$COL_APP_KEY_ID " +
                    "FROM $TBL_MICRO_APP "
            )
            // The old table is dropped only after the copy, and then the new table takes the name
            // that the entity maps to.
            database.execSQL("DROP TABLE $TBL_MICRO_APP")
            database.execSQL("ALTER TABLE $TEMP_TABLE_NAME RENAME TO $TBL_MICRO_APP")
        }
    }

    fun getDatabase(context: Context): MicroAppDatabase {
        return instance ?: synchronized(this) {
            // Only the first caller's context is used. fallbackToDestructiveMigration wipes all
            // stored apps when Room finds no migration path to version 5.
            instance ?: Room.databaseBuilder(
                context,
                MicroAppDatabase::class.java,
                getDbName()
            ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5).fallbackToDestructiveMigration().build().also {
                instance = it
            }
        }
    }
}
