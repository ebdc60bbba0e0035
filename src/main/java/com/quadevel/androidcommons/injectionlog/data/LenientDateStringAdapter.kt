/*
 * Turns a JSON date field into a string for Gson, whether it arrives as null, a plain string or a
 * numeric array. read peeks the token, collects the array's numbers and hands them to
 * formatDateParts, which pads them into a year-month, date or date-time string; write emits the
 * string unchanged.
 */
package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Locale

/**
 * Reads a date that may arrive as an int array (`[year, month, day, hour, minute, second]`),
 * as a plain string or as null, and returns it as a string. An array with anything but
 * numbers reads as null.
 */
internal class LenientDateStringAdapter : TypeAdapter<String?>() {
    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BEGIN_ARRAY -> {
                val parts = mutableListOf<Int>()
                var allNumeric = true
                reader.beginArray()
                while (reader.hasNext()) {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // nextString also reads number tokens, so a fraction or a value outside
                        // Int range fails toIntOrNull and marks the whole array as non-numeric.
                        reader.nextString().toIntOrNull()?.let { parts.add(it) } ?: run { allNumeric = false }
                    } else {
                        // Skipping keeps the reader aligned for endArray, even though the array
                        // will now read as null.
                        reader.skipValue()
                        allNumeric = false
                    }
                }
                reader.endArray()
                if (allNumeric) formatDateParts(parts) else null
            }
            else -> reader.nextString()
        }
    }

    override fun write(out: JsonWriter, value: String?) {
        out.value(value)
    }

    private fun formatDateParts(parts: List<Int>): String? {
        // An empty or one-element array gives null, and exactly two elements give only year and
        // month.
        if (parts.size < MONTH_PARTS) return null
        val ymd = String.format(Locale.US, MONTH_FORMAT, parts[0], parts[1])
        if (parts.size == MONTH_PARTS) return ymd
        val day = String.format(Locale.US, DAY_FORMAT, parts[DAY_FORMAT.let { 2 }])
        val datePart = ymd + day
        if (parts.size == DATE_PARTS) return datePart
        // A missing minute or second defaults to 0, so [1, 2, 3, 4] gives 0001-02-03T04:00:00;
        // elements past index 5 are ignored.
        val time = String.format(
            Locale.US,
            TIME_FORMAT,
            parts[3],
            parts.getOrElse(MINUTE_INDEX) { 0 },
            parts.getOrElse(SECONDS_INDEX) { 0 },
        )
        return datePart + time
    }

    private companion object {
        const val MONTH_PARTS = 2
        const val DATE_PARTS = 3
        const val MINUTE_INDEX = 4
        const val SECONDS_INDEX = 5
        const val MONTH_FORMAT = "%04d-%02d"
        const val DAY_FORMAT = "-%02d"
        const val TIME_FORMAT = "T%02d:%02d:%02d"
    }
}
