package com.quadevel.prodconfig.abexp

import com.google.gson.Gson
import com.quadevel.prodconfig.ConfigSource
import com.quadevel.prodconfig.di.NiasABTestWrapper
import com.quadevel.prodconfig.env.Environment
import org.json.JSONArray
import org.json.JSONObject

/**
 * The A/B experiment layer: the keys of abConfig's active country, each with its default value.
 * A key's variant comes from the experiment SDK (Nias); while Nias has no variant for it (it
 * answers false, 0 or "" then), the default applies.
 */
class ABExperimentConfigSource(
    private val environment: Environment,
    private val abConfig: JSONObject,
    private val niasABTestWrapper: NiasABTestWrapper
) : ConfigSource {

    private val defaults: JSONObject = abConfig.optJSONObject(environment.country) ?: JSONObject()

    override fun <T> getValue(key: String, type: Class<T>): T {
        val defaultValue = defaults.opt(key)
        // The variant is asked in the type of the default value.
        val variant: Any? = when (defaultValue) {
            is Boolean -> niasABTestWrapper.getAbTestBoolean(key).takeIf { it }
            is Int -> niasABTestWrapper.getAbTestInt(key).takeIf { it != 0 }
            is Long -> niasABTestWrapper.getAbTestLong(key).takeIf { it != 0L }
            is Double -> niasABTestWrapper.getAbTestDouble(key).takeIf { it != 0.0 }
            is String -> niasABTestWrapper.getAbTestString(key).takeIf { it.isNotEmpty() }
            else -> null
        }
        val gson = Gson()
        val value = variant ?: defaultValue
        if (value is JSONObject || value is JSONArray) return gson.fromJson(value.toString(), type)
        return gson.fromJson(gson.toJsonTree(value), type)
    }

    fun getConfigKeys(): Map<String, ABExperimentConfigSource> {
        val keys = mutableMapOf<String, ABExperimentConfigSource>()
        defaults.keys().forEach { keys[it] = this }
        return keys
    }
}
