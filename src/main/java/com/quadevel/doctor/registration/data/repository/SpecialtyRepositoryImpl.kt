/*
 * Loads specialties page by page from the API and keeps page 1 as JSON in private
 * SharedPreferences. A fresh cached page 1 skips the network, and a successful page 1 fetch
 * overwrites the cache. If the page 1 fetch fails, the cached copy is returned however old it is.
 * Failures on later pages and on search surface as SpecialtyLoadException, and search always goes
 * to the API.
 */
package com.quadevel.doctor.registration.data.repository

import android.content.Context
import com.google.gson.Gson
import com.quadevel.doctor.registration.completeprofile.SpecialtyUiItem
import com.quadevel.doctor.registration.data.model.CachedSpecialties
import com.quadevel.doctor.registration.data.model.SpecialtyItem
import com.quadevel.doctor.registration.data.model.SpecialtyPageResponse
import com.quadevel.doctor.registration.data.remote.RegistrationApiService
import kotlinx.coroutines.CancellationException
import timber.log.Timber

class SpecialtyRepositoryImpl(
    private val context: Context,
    private val api: RegistrationApiService.RegistrationApi =
        RegistrationApiService.api
) : SpecialtyRepository {

    private val gson = Gson()

    /**
     * It is opened lazily, on first cache access rather than at construction.
     */
    private val prefs by lazy {
        context.getSharedPreferences("h4d_registration_prefs", Context.MODE_PRIVATE)
    }

    // ── Cache helpers ──────────────────────────────────────────────────────────

    private fun readCachedSpecialties(): CachedSpecialties? = runCatching {
        // Returns null when nothing is stored or the stored JSON cannot be parsed, so a corrupt
        // cache counts as absent.
        prefs.getString("h4d_config_specialties", null)
            ?.let { gson.fromJson(it, CachedSpecialties::class.java) }
    }.getOrNull()

    /**
     * The hasNextPage flag is stored with the items so cached results can still signal more pages.
     * Any save error is swallowed, so a failed save never fails the load.
     */
    private fun cacheSpecialties(items: List<SpecialtyItem>, hasNextPage: Boolean) {
        runCatching {
            val wrapper = CachedSpecialties(
                items = items,
                hasNextPage = hasNextPage
            )
            prefs.edit().putString("h4d_config_specialties", gson.toJson(wrapper)).apply()
            Timber.d("PRJ-A specialty cache saved (${items.size} items, hasNextPage=$hasNextPage)")
        }
    }

    // ── Public API ─────────────────────────────────────────────────────────────

    /**
     * Returns a [SpecialtyPageResponse] for [page].
     *
     * Page 1 is served from SharedPreferences if the cached copy is still fresh.
     * Subsequent pages (page > 1) always fetch from the API and are not cached.
     *
     * On API failure for page 1, falls back to any stale cache. On failure for page > 1,
     * throws [SpecialtyLoadException].
     */
    override suspend fun getSpecialties(page: Int, size: Int): SpecialtyPageResponse {
        // 1. Cache check — page 1 only
        if (page == 1) {
            val cached = readCachedSpecialties()
            // A cache that exists but is stale is kept and falls through to the fetch, so it can
            // still be served if the fetch fails.
            if (cached != null && cached.isFresh()) {
                Timber.d("PRJ-A specialties served from cache (${cached.items.size} items, hasNextPage=${cached.hasNextPage})")
                return SpecialtyPageResponse(result = cached.items, hasNextPage = cached.hasNextPage)
            }
        }

        try {
            // 2. API fetch
            val response = api.getSpecialties(pageNo = page, perPage = size)

            // 3. Handle response
            if (response.isSuccessful) {
                // A successful response with no body becomes an empty last page, and on page 1
                // that empty list is cached too.
                val body = response.body() ?: SpecialtyPageResponse(result = emptyList(), hasNextPage = false)
                if (page == 1) {
                    cacheSpecialties(body.result ?: emptyList(), body.hasNextPage)
                }
                return body
            }

            Timber.w("PRJ-A specialty API error HTTP ${response.code()}")
            return fallbackToStaleCache(page)
        } catch (e: CancellationException) {
            throw e // always propagate cancellations
        } catch (e: Exception) {
            Timber.e(e, "PRJ-A specialty API exception")
            return fallbackToStaleCache(page)
        }
    }

    /**
     * For example, with the network down, page 1 still returns an old cached list, while page 3
     * throws.
     */
    private fun fallbackToStaleCache(page: Int): SpecialtyPageResponse {
        if (page == 1) {
            val stale = readCachedSpecialties()
            if (stale != null) {
                Timber.d("PRJ-A specialties served from stale cache (hasNextPage=${stale.hasNextPage})")
                return SpecialtyPageResponse(result = stale.items, hasNextPage = stale.hasNextPage)
            }
        }
        throw SpecialtyLoadException("Failed to load specialties. Please try again.")
    }

    override suspend fun searchSpecialties(query: String): List<SpecialtyUiItem> {
        try {
            val response = api.searchSpecialties(name = query)

            // Unlike getSpecialties, a failed search has no cache fallback.
            if (!response.isSuccessful) {
                Timber.w("PRJ-A specialty search API error HTTP ${response.code()}")
                throw SpecialtyLoadException("Failed to search specialties. Please try again.")
            }

            // Each item's name fills both displayName and englishName, and its externalId becomes
            // the UI id.
            return (response.body()?.result ?: emptyList())
                .map { SpecialtyUiItem(id = it.externalId, displayName = it.name, englishName = it.name) }
        } catch (e: CancellationException) {
            throw e // always propagate cancellations
        } catch (e: SpecialtyLoadException) {
            throw e // propagate known exceptions unchanged
        } catch (e: Exception) {
            Timber.e(e, "PRJ-A specialty search API exception")
            throw SpecialtyLoadException("Failed to search specialties. Please try again.")
        }
    }
}
