package com.quadevel.androidcommons.recentsearch

/**
 * Recent searches kept per service type (and slug).
 */
interface RecentSearch {
    suspend fun commit(
        searchText: String,
        serviceType: String,
        searchType: String,
        slug: String?,
        persistImmediately: Boolean
    )

    suspend fun delete(searchText: String, serviceType: String, slug: String?): Boolean
}
