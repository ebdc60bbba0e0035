/*
 * Room data-access interface for the app table: it reads all rows or one row by app id, deletes by
 * app id, and inserts or updates whole entities.
 */
package com.quadevel.microplatform.packagemanager.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MicroAppDao {
    @Query("SELECT * FROM $TBL_MICRO_APP")
    fun getAllApps(): List<MicroAppEntity>

    /**
     * Returns null when no row has this app id.
     */
    @Query("SELECT * FROM $TBL_MICRO_APP WHERE $COL_APP_ID = :appId LIMIT 1")
    fun findByAppId(appId: String): MicroAppEntity?

    @Query("DELETE FROM $TBL_MICRO_APP WHERE $COL_APP_ID = :appId")
    fun deleteByAppId(appId: String)

    @Insert
    fun insertApp(appInfo: MicroAppEntity)

    @Update
    fun updateApp(appInfo: MicroAppEntity)
}
