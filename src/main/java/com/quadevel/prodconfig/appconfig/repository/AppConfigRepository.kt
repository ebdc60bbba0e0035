package com.quadevel.prodconfig.appconfig.repository

import org.json.JSONObject

/**
 * The app config: fetched from the config url and kept in a local cache.
 */
interface AppConfigRepository {

    /**
     * Fetches the config at the given url and caches it; a failure leaves the cache as it was.
     */
    suspend fun fetchAppConfig(url: String)

    fun getCachedAppConfig(): JSONObject?
}
