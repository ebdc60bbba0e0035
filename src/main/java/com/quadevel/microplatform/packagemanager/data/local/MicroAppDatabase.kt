/*
 * Room database holding only the app table at schema version 5, with LocalisedText columns mapped
 * through MicroAppConverters.
 */
package com.quadevel.microplatform.packagemanager.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [MicroAppEntity::class], version = 5)
@TypeConverters(value = [MicroAppConverters::class])
abstract class MicroAppDatabase : RoomDatabase() {
    abstract fun microAppDao(): MicroAppDao
}
