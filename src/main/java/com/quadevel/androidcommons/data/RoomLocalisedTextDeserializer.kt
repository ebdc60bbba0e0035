/*
 * Builds a LocalisedText from a JSON object's nested "attributes" object when Gson calls
 * deserialize for that type.
 */
package com.quadevel.androidcommons.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.quadevel.androidcommons.network.LocalisedText
import java.lang.reflect.Type

class RoomLocalisedTextDeserializer : JsonDeserializer<LocalisedText> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocalisedText? {
        // A null element gives a null map; a non-object element makes asJsonObject throw.
        val attributesObject = json?.asJsonObject
        // A missing "attributes" key gives null, so the map is null too.
        val attributes = attributesObject?.getAsJsonObject("attributes")
        // Only string-valued attributes are kept; no attributes object yields a null map.
        val map: Map<String, String>? = attributes?.entrySet()
            ?.filter { it.value.isJsonPrimitive && it.value.asJsonPrimitive.isString }
            ?.associate { (key, value) -> key to value.asString }
        // For {"attributes":{"en":"Hi","n":3}} the map is {en=Hi}; a LocalisedText is returned
        // even when the map is null.
        return LocalisedText(map)
    }
}
