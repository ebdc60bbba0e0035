package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a list of dates, each one through [LenientDateStringAdapter]; entries that read as null
 * are left out, and a null list stays null.
 */
internal class LenientDateStringListAdapter : TypeAdapter<List<String>?>() {
    private val element = LenientDateStringAdapter()

    override fun read(reader: JsonReader): List<String>? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val list = mutableListOf<String>()
        reader.beginArray()
        // Null entries are dropped, so [null, "x"] reads as ["x"] and the list can be shorter than
        // the JSON array.
        while (reader.hasNext()) element.read(reader)?.let { list.add(it) }
        reader.endArray()
        return list
    }

    /**
     * Writes plain strings; a null list is written as JSON null.
     */
    override fun write(out: JsonWriter, value: List<String>?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.beginArray()
            value.forEach { out.value(it) }
            out.endArray()
        }
    }
}
