/*
 * Room entity for one recent search row. Equality and hashing cover text, service type, search
 * type, slug and id, but not updatedAt, so RecentSearchDbHelper's in-memory set treats two commits
 * of the same search as equal.
 */
package com.quadevel.androidcommons.recentsearch

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TABLE_RECENT_SEARCH)
class Search(
    @ColumnInfo(name = COLUMN_SEARCH_TEXT) val searchText: String,
    @ColumnInfo(name = COLUMN_SERVICE_TYPE) val serviceType: String,
    @ColumnInfo(name = COLUMN_SEARCH_TYPE) var searchType: String,
    @ColumnInfo(name = COLUMN_SLUG) var slug: String? = "",
    @PrimaryKey val id: Long? = null
) {
    /**
     * Set after construction, at commit time, and left out of equals and hashCode.
     */
    @ColumnInfo(name = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Search) return false
        if (this.searchText != other.searchText) return false
        if (this.serviceType != other.serviceType) return false
        if (this.searchType != other.searchType) return false
        if (this.slug != other.slug) return false
        if (this.id != other.id) return false
        return true
    }

    /**
     * Combines the same fields that equals compares, using the usual multiplier of 31; a null slug
     * or id adds 0.
     */
    override fun hashCode(): Int {
        var result = searchText.hashCode()
        result = 31 * result + serviceType.hashCode()
        result = 31 * result + searchType.hashCode()
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Search(searchText=$searchText, serviceType=$serviceType, searchType=$searchType, slug=$slug, id=$id)"
    }
}
