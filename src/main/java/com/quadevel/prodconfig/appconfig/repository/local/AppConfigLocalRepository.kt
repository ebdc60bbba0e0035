/*
 * Stores the app config as a string under one shared-preferences key and reads it back as a
 * JSONObject. Each save posts a ConfigEvent on the default EventBus so listeners can reread the
 * cache.
 */
package com.quadevel.prodconfig.appconfig.repository.local

import com.google.gson.Gson
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.prodconfig.events.ConfigEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class AppConfigLocalRepository constructor(
    private val appCache: SharedPreferenceUtils,
    private val gson: Gson = Gson()
) {
    companion object {
        const val APP_CONFIG_CACHE = "app_config_cache"
        const val CACHED_APP_CONFIG = "cached_app_config"
    }

    fun getCachedAppConfig(): JSONObject? {
        try {
            return appCache.getString(CACHED_APP_CONFIG).let {
                // A null or empty stored string gives null, the same as a missing entry.
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    JSONObject(it)
                }
            }
        } catch (e: JSONException) {
            // A malformed cached config is treated as absent
        }
        return null
    }

    fun saveAppConfig(jsonObject: String) {
        appCache.putString(CACHED_APP_CONFIG, jsonObject)
        // The event is posted after the write call, so subscribers that read the cache in response
        // look up the newly written value.
        EventBus.getDefault().post(ConfigEvent())
    }
}
