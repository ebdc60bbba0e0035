package com.quadevel.prodconfig.appconfig

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quadevel.prodconfig.ConfigSource
import com.quadevel.prodconfig.appconfig.repository.AppConfigDataRepository
import com.quadevel.prodconfig.appconfig.repository.AppConfigRepository
import com.quadevel.prodconfig.env.Environment
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The app config layer: the remote config cached from the config url (configUrl), over the
 * default config the app ships (appConfig). Both are keyed by country, like the build config.
 */
class AppConfigSource(
    private val environment: Environment,
    private val appConfig: JSONObject,
    private val configUrl: String
) : ConfigSource, KoinComponent {

    private val appConfigRepository: AppConfigRepository by inject<AppConfigDataRepository>()

    /**
     * Fetches the remote config and caches it; lookups read the new cache as soon as it is saved.
     */
    suspend fun fetchAppConfig() {
        appConfigRepository.fetchAppConfig(configUrl)
    }

    override fun <T> getValue(key: String, type: Class<T>): T {
        // The cached remote config wins; a key it lacks is read from the default config.
        val remoteConfig = appConfigRepository.getCachedAppConfig()?.optJSONObject(environment.country)
        val activeConfig = if (remoteConfig?.has(key) == true) {
            remoteConfig
        } else {
            appConfig.optJSONObject(environment.country) ?: JSONObject()
        }
        val active = JsonParser.parseString(activeConfig.toString()).asJsonObject
        return Gson().fromJson(active.get(key), type)
    }
}
