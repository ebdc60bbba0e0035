package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A TypeAdapter for JSON of unknown shape: reads the raw value as a [JsonElement] without
 * interpreting it, and writes it back as it is. A JSON null reads as null.
 */
internal class RawJsonPassthroughAdapter : TypeAdapter<Any?>() {
    override fun read(reader: JsonReader): Any? {
        val parsed = JsonParser.parseReader(reader)
        // A JSON null becomes a Kotlin null rather than a JsonNull, so callers can test for null.
        return if (parsed.isJsonNull) null else parsed
    }

    override fun write(out: JsonWriter, value: Any?) {
        // Other values go through a fresh default Gson, so adapters registered elsewhere do not
        // apply.
        when (value) {
            null -> out.nullValue()
            // Write the parsed subtree back verbatim.
            is JsonElement -> GsonBuilder().serializeNulls().create().toJson(value, out)
            else -> Gson().toJson(value, value::class.java, out)
        }
    }
}
