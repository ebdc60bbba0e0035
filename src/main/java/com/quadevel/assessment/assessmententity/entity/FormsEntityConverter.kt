/*
 * Room converters between FormsEntity's details and elements lists and Gson JSON text. Unlike
 * FormGroupTypeConverters, a null column reads back as null here, not as an empty list, so callers
 * must handle both cases.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores [FormsEntity]'s details and elements lists as JSON text.
 */
class FormsEntityConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromDetailsList(details: List<DetailsEntity>?): String? = details?.let { gson.toJson(it) }

    /**
     * The TypeToken's type tells Gson which element class to build; the parsed result is returned
     * as the declared list type.
     */
    @TypeConverter
    fun toDetailsList(json: String?): List<DetailsEntity>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<DetailsEntity>>() {}.type) }

    @TypeConverter
    fun fromElementsList(elements: List<ElementsEntity>?): String? = elements?.let { gson.toJson(it) }

    @TypeConverter
    fun toElementsList(json: String?): List<ElementsEntity>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<ElementsEntity>>() {}.type) }
}
