/*
 * Gson deserializer that builds a LocalisedText from the string-valued entries of a JSON object.
 */
package com.quadevel.androidcommons.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LocalisedTextDeserializer : JsonDeserializer<LocalisedText> {
    /**
     * A null element gives LocalisedText(null), and a non-object element makes asJsonObject throw;
     * {"en":"Hi","n":1} yields {en=Hi}.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocalisedText? = LocalisedText(
        // Keeps only the string-valued entries of the JSON object
        json?.asJsonObject
            ?.entrySet()
            ?.filter { it.value.run { isJsonPrimitive && asJsonPrimitive.isString } }
            ?.associate { it.key to it.value.asString }
    )
}
