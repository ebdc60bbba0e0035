/*
 * Room row type with one record per stored micro app; its three LocalisedText fields pass through
 * the converters as JSON.
 */
package com.quadevel.microplatform.packagemanager.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadevel.androidcommons.network.LocalisedText

/**
 * Room validates this class against the table after migrating, so any field change needs a new
 * version and matching migration SQL. Nullable fields here match the columns that MIGRATION_4_5
 * declares without NOT NULL.
 */
@Entity(tableName = TBL_MICRO_APP)
data class MicroAppEntity(

    @ColumnInfo(name = COL_APP_ID)
    val appId: String,

    @ColumnInfo(name = COL_APP_PROVIDER_ID)
    val providerId: String,

    @ColumnInfo(name = COL_APP_VERSION)
    val appVersion: String,

    @ColumnInfo(name = COL_APP_LABEL)
    val label: LocalisedText,

    @ColumnInfo(name = COL_APP_DESC)
    val description: LocalisedText,

    @ColumnInfo(name = COL_APP_TOOLTIP)
    val tooltip: LocalisedText?,

    @ColumnInfo(name = COL_APP_ICON_URL)
    val iconUrl: String,

    @ColumnInfo(name = COL_APP_SOURCE_URL)
    val sourceUrl: String,

    @ColumnInfo(name = COL_APP_CATEGORY)
    val category: String?,

    @ColumnInfo(name = COL_APP_MANIFEST)
    val manifest: String,

    @ColumnInfo(name = COL_APP_DISPLAY_ORDER)
    val displayOrder: Int,

    @ColumnInfo(name = COL_APP_DISPLAY_ORDER_DEFAULT)
    val displayOrderDefault: Int,

    @PrimaryKey
    @ColumnInfo(name = COL_APP_KEY_ID)
    val id: Long?,
)
