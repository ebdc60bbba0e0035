/*
 * Serves configuration values for one country out of a JSON object whose top-level keys are
 * countries. The constructor selects that country's sub-object once, and every later call reads
 * only from it.
 */
package com.quadevel.prodconfig.buildconfig

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quadevel.prodconfig.ConfigSource
import com.quadevel.prodconfig.env.Environment
import org.json.JSONObject
import timber.log.Timber

internal class BuildConfigSource internal constructor(
    private val environment: Environment,
    private val buildConfig: JSONObject
) : ConfigSource {

    private lateinit var activeConfig: JSONObject

    init {
        loadActiveConfig()
    }

    private fun loadActiveConfig() {
        val country = environment.country
        // getJSONObject throws if the country key is missing or not an object, so construction
        // fails instead of leaving activeConfig unset.
        activeConfig = buildConfig.getJSONObject(country)
    }

    override fun <T> getValue(key: String, type: Class<T>): T {
        val gson = Gson()
        val active: JsonObject = JsonParser.parseString(activeConfig.toString()).asJsonObject
        // Gson converts the key's JSON value to the requested class; an absent key yields null.
        return gson.fromJson(active.get(key), type)
    }

    fun getConfigKeys(): Map<String, BuildConfigSource> {
        val keys = mutableMapOf<String, BuildConfigSource>()
        try {
            // Each key maps to this same source, and if iteration throws, the keys added so far
            // are kept.
            activeConfig.keys().iterator().forEach { keys[it] = this }
        } catch (e: Exception) {
            Timber.d("BuildConfigSource $e")
        }
        return keys
    }

}
