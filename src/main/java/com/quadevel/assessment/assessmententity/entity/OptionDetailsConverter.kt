/*
 * Room converter that stores a list of DetailsEntity as Gson JSON text. The TypeToken carries the
 * element type for reading, and a null value passes through unchanged in either direction.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores [OptionsEntity]'s option details as JSON text.
 */
class OptionDetailsConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromOptionDetails(details: List<DetailsEntity>?): String? = details?.let { gson.toJson(it) }

    @TypeConverter
    fun toOptionDetails(json: String?): List<DetailsEntity>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<DetailsEntity>>() {}.type) }
}
