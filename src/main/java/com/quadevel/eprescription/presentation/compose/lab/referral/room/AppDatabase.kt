/*
 * Defines the Room database that holds the LabReferral table at schema version 3. The companion's
 * getInstance(context) builds it once, with the application context so no activity is kept alive,
 * and registers a migration from version 2 to 3.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [LabReferralEntity::class],
    version = 3
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getLabReferralDao(): LabReferralDao

    companion object : SingletonHolder<AppDatabase, Context>({ context ->
        Room.databaseBuilder(
            context.applicationContext,
            AppDatabase::class.java, "d-consultation.db"
        )
        // Version 3 adds the is_recommended flag to existing rows
        .addMigrations(object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // NOT NULL with DEFAULT 0 matches the non-null Boolean isRecommended, so existing
                // rows read back as false.
                db.execSQL("ALTER TABLE LabReferral ADD COLUMN is_recommended INTEGER NOT NULL DEFAULT 0")
            }
        })
        .build() })
}
