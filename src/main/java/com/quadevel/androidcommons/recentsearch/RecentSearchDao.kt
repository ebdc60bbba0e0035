/*
 * Declares the Room queries over the recent search table. Each query string is built from the
 * shared column constants, so it matches the entity's column names. The insert adds one row per
 * call. The two list queries return the newest row for each slug, up to a limit. The two count
 * queries report how many stored rows match a text and service, optionally narrowed to a slug.
 */
package com.quadevel.androidcommons.recentsearch

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface RecentSearchDao {
    @Insert
    suspend fun insertSearch(search: Search)

    /**
     * Grouping by slug with MAX(updated_at) gives one row per slug, and in SQLite the other bare
     * columns come from the row holding that maximum. Ordering newest first with LIMIT then keeps
     * only the most recent slugs.
     */
    @Query(
        "SELECT " +
                COLUMN_SEARCH_TEXT + "," +
                COLUMN_SERVICE_TYPE + "," +
                COLUMN_SEARCH_TYPE + "," +
                COLUMN_SLUG + "," +
                "MAX(" + COLUMN_UPDATED_AT + ") AS " + COLUMN_UPDATED_AT +
                " FROM " + TABLE_RECENT_SEARCH +
                " WHERE " + COLUMN_SEARCH_TEXT + "= :searchText " +
                " AND " + COLUMN_SEARCH_TYPE + " = :searchType " +
                " GROUP BY " + COLUMN_SLUG +
                " ORDER BY " + COLUMN_UPDATED_AT + " DESC LIMIT :limit"
    )
    suspend fun getRecentSearchesByTextAndType(searchText: String, searchType: String, limit: Int): List<Search>

    /**
     * This query has the same shape, but its parameter named searchText is compared with the
     * service type column, and there is no filter on search type.
     */
    @Query(
        "SELECT " +
                COLUMN_SEARCH_TEXT + "," +
                COLUMN_SERVICE_TYPE + "," +
                COLUMN_SEARCH_TYPE + "," +
                COLUMN_SLUG + "," +
                "MAX(" + COLUMN_UPDATED_AT + ") AS " + COLUMN_UPDATED_AT +
                " FROM " + TABLE_RECENT_SEARCH +
                " WHERE " + COLUMN_SERVICE_TYPE + " = :searchText " +
                " GROUP BY " + COLUMN_SLUG +
                " ORDER BY " + COLUMN_UPDATED_AT + " DESC LIMIT :limit"
    )
    suspend fun getRecentSearches(searchText: String, limit: Int): List<Search>

    @Query(
        "SELECT COUNT ( " + COLUMN_SEARCH_TEXT + ") FROM " + TABLE_RECENT_SEARCH +
                " WHERE " + COLUMN_SEARCH_TEXT + "= :searchText" +
                " AND " + COLUMN_SERVICE_TYPE + " = :serviceType"
    )
    suspend fun countByTextAndService(searchText: String, serviceType: String): Int

    @Query(
        "SELECT COUNT ( " + COLUMN_SEARCH_TEXT + ") FROM " + TABLE_RECENT_SEARCH +
                " WHERE " + COLUMN_SEARCH_TEXT + "= :searchText" +
                " AND " + COLUMN_SERVICE_TYPE + " = :serviceType " +
                " AND " + COLUMN_SLUG + " = :slug"
    )
    suspend fun countByTextServiceAndSlug(searchText: String, serviceType: String, slug: String): Int
}
