/*
 * Room entity for one recent product search, storing a details string keyed by its timestamp
 * string; a repeated timestamp is a primary-key conflict.
 */
package com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = PRODUCT_SEARCH_SUGGESTION_TABLE_NAME)
class ProductRecentSearchSuggestion(@ColumnInfo(name = COLUMN_PRODUCT_DETAILS) val productDetails: String,
                                    @ColumnInfo(name = COLUMN_SEARCH_TIME_STAMP) @PrimaryKey val searchTimeStamp: String)
