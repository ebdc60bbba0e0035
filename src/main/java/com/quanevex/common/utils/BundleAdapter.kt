/*
 * A Gson adapter that turns an Android Bundle into a flat JSON object and back, keeping only
 * String, Boolean and Int values. Both directions walk the top-level keys one by one, and any
 * other kind of value is dropped, so a round trip keeps only those three kinds.
 */
package com.quanevex.common.utils

import android.os.Bundle
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BundleAdapter : JsonSerializer<Bundle>, JsonDeserializer<Bundle> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Bundle {
        val bundle = Bundle()
        json?.asJsonObject?.entrySet()?.forEach { (key, value) ->
            if (value.isJsonPrimitive) {
                val pValue = value.asJsonPrimitive
                when {
                    pValue.isBoolean -> bundle.putBoolean(key, pValue.asBoolean)
                    // Every JSON number is stored with putInt, whatever its original width.
                    pValue.isNumber -> bundle.putInt(key, pValue.asInt)
                    pValue.isString -> bundle.putString(key, pValue.asString)
                }
            }
        }
        return bundle
    }

    override fun serialize(src: Bundle?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()
        src?.keySet()?.forEach { key ->
            val any = src.get(key)
            if (any is String) {
                jsonObject.addProperty(key, any)
            }
            if (any is Boolean) {
                jsonObject.addProperty(key, any)
            }
            if (any is Int) {
                jsonObject.addProperty(key, any)
            }
        }
        return jsonObject
    }
}
