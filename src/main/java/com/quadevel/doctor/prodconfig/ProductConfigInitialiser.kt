/*
 * Builds the app's ProductConfig from four sources: a default JSON read from an asset, a JSON of
 * BuildConfig's static fields, the remote config URL and the A/B test defaults. The build and A/B
 * JSONs both nest their values under the "ID" country key. If the asset can't be read, the default
 * config falls back to an empty object.
 */
package com.quadevel.doctor.prodconfig

import android.app.Application
import android.content.Context
import com.quadevel.doctor.BuildConfig
import com.quadevel.doctor.R
import com.quadevel.prodconfig.ProductConfig
import com.quadevel.prodconfig.ProductConfigBuilder
import com.quadevel.prodconfig.productConfigBuilder
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Modifier
import java.util.Locale
import org.json.JSONObject
import timber.log.Timber

private const val DEFAULT_CONFIG_JSON_FILE_NAME = "default_app_config.json"
private const val ID_COUNTRY_CODE = "ID"

/**
 * Runs configureProductConfig on the builder that the DSL supplies and returns the built config.
 */
fun createProductConfig(application: Application): ProductConfig =
    productConfigBuilder { configureProductConfig(application, this) }

private fun configureProductConfig(application: Application, builder: ProductConfigBuilder) {
    val jsonObject = JSONObject(readJsonFromAsset(application))
    builder.setDefaultConfig(jsonObject)
    builder.setBuildConfig(buildBuildConfigJson())
    // The resource text is joined as is, so a trailing slash in base_url gives a double slash
    // before v1.
    builder.setConfigUrl(application.getString(R.string.base_url) + "/v1/configs")
    builder.setAbTestConfig(buildAbExpConfigJson())
}

private fun buildAbExpConfigJson(): JSONObject {
    Timber.d("getAbExpConfigField")
    // All five typed maps merge into this one object. Since put replaces existing keys, a key
    // repeated across types keeps the value from the last map, the string one.
    var idConfigJson = JSONObject()
    val abTestValues = NiasAbTestVariables.defaultValues
    idConfigJson = putAllInto(abTestValues.integerVariableDefaults, idConfigJson)
    idConfigJson = putAllInto(abTestValues.booleanVariableDefaults, idConfigJson)
    idConfigJson = putAllInto(abTestValues.longVariableDefaults, idConfigJson)
    idConfigJson = putAllInto(abTestValues.doubleVariableDefaults, idConfigJson)
    idConfigJson = putAllInto(abTestValues.stringVariableDefaults, idConfigJson)
    val abTestJson = JSONObject()
    abTestJson.put(ID_COUNTRY_CODE, idConfigJson)
    Timber.d(abTestJson.toString())
    return abTestJson
}

fun putAllInto(
    map: Map<String?, Any?>,
    json: JSONObject
): JSONObject {
    map.forEach { entry ->
        json.put(entry.key, entry.value)
    }
    return json
}

private fun buildBuildConfigJson(): JSONObject {
    val json = JSONObject()
    val idConfigJson = JSONObject()
    val fields = BuildConfig::class.java.declaredFields
    // Only static fields are read, so the instance passed to get has no effect on their values.
    val buildConfigObject = BuildConfig()

    for (field in fields) {
        if (Modifier.isStatic(field.modifiers)) {
            try {
                // Names starting with "ID" keep their case and all others are lowercased, so
                // VERSION_NAME becomes version_name.
                val key =
                    if (field.name.startsWith("ID")) {
                        field.name
                    } else {
                        field.name.lowercase(Locale.ROOT)
                    }
                val value = field.get(buildConfigObject)
                idConfigJson.put(key, value)
            } catch (e: java.lang.IllegalAccessException) {
                // An inaccessible field is logged and skipped, and the loop carries on.
                Timber.e("error during assigning fields $e")
            }
        }
    }
    json.put(ID_COUNTRY_CODE, idConfigJson)
    return json
}

private fun readJsonFromAsset(context: Context): String {
    return try {
        val inputStream: InputStream = context.assets.open(DEFAULT_CONFIG_JSON_FILE_NAME)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        String(buffer, Charsets.UTF_8)
    } catch (exception: IOException) {
        // On IOException the stack trace is printed and "{}" is returned, so the default config
        // becomes an empty JSON object.
        exception.printStackTrace()
        "{}"
    }
}
