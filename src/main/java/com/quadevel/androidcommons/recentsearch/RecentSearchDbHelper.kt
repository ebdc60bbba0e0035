/*
 * Implements RecentSearch on a Room database opened lazily from the application context. commit
 * stamps each search with the current time, then either inserts it at once or holds it in a
 * process-wide set until an equal search is committed again. After each insert, checkForRecentFive
 * fetches up to six of the newest rows. delete reports whether a stored row matches.
 */
package com.quadevel.androidcommons.recentsearch

import androidx.room.Room
import com.quadevel.androidcommons.AppContextProvider

internal object RecentSearchDbHelper : RecentSearch {
    /**
     * Opened from the application context on the first commit or delete.
     */
    private val recentSearchDb: RecentSearchDatabase by lazy {
        Room.databaseBuilder(
            AppContextProvider.getAppContext(),
            RecentSearchDatabase::class.java,
            DB_NAME
        ).build()
    }
    /**
     * Lookups use Search.equals, which ignores updatedAt, so a repeat commit with equal fields is
     * found despite its newer timestamp.
     */
    private var inMemorySearchHashSet: HashSet<Search> = hashSetOf()

    override suspend fun commit(
        searchText: String,
        serviceType: String,
        searchType: String,
        slug: String?,
        persistImmediately: Boolean
    ) {
        // A null slug is stored as an empty string.
        val search = Search(searchText, serviceType, searchType, slug.orEmpty())
        search.updatedAt = System.currentTimeMillis()
        if (persistImmediately) {
            recentSearchDb.getRecentSearchDao().insertSearch(search)
            checkForRecentFive(serviceType, slug)
        } else {
            // Without immediate persistence a search is only stored once it is committed a second time
            if (inMemorySearchHashSet.contains(search)) {
                recentSearchDb.getRecentSearchDao().insertSearch(search)
                checkForRecentFive(serviceType, slug)
                inMemorySearchHashSet.remove(search)
            } else {
                inMemorySearchHashSet.add(search)
            }
        }
    }

    private suspend fun checkForRecentFive(serviceType: String, slug: String?) {
        val recentFiveList =
            if (slug.isNullOrEmpty()) recentSearchDb.getRecentSearchDao().getRecentSearches(serviceType, 6)
            else recentSearchDb.getRecentSearchDao().getRecentSearchesByTextAndType(serviceType, slug, 6)
        // Five or fewer rows means nothing lies beyond the newest five; with six rows, index 5 is
        // the sixth newest by updated_at.
        if (recentFiveList.size <= 5) {
            return
        }
        val toDeleteSearch = recentFiveList[5]
        if (slug.isNullOrEmpty()) {
            recentSearchDb.getRecentSearchDao().countByTextAndService(
                toDeleteSearch.searchText,
                toDeleteSearch.serviceType
            )
            return
        }
        // The slug column is nullable, so a row without a slug ends the check here.
        val sl = toDeleteSearch.slug ?: return
        recentSearchDb.getRecentSearchDao().countByTextServiceAndSlug(
            toDeleteSearch.searchText,
            toDeleteSearch.serviceType,
            sl
        )
    }

    override suspend fun delete(searchText: String, serviceType: String, slug: String?): Boolean {
        // In the second branch slug is non-null, because isNullOrEmpty was false; the result is
        // true when at least one stored row matched.
        val count =
            if (slug.isNullOrEmpty()) recentSearchDb.getRecentSearchDao().countByTextAndService(searchText, serviceType)
            else recentSearchDb.getRecentSearchDao().countByTextServiceAndSlug(searchText, serviceType, slug!!)
        return 0 < count
    }
}
