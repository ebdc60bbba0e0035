/*
 * Room database whose only table is Search, at schema version 1; exportSchema false means Room
 * writes no schema file.
 */
package com.quadevel.androidcommons.recentsearch

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Search::class], version = 1, exportSchema = false)
abstract class RecentSearchDatabase : RoomDatabase() {
    abstract fun getRecentSearchDao(): RecentSearchDao
}
