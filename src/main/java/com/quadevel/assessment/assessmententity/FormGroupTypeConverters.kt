/*
 * Room type converters that write the forms table's details list and elements list as Gson JSON
 * text and read them back. A null list is stored as null. A null column reads back as an empty
 * list rather than null, so entity code never sees a null list from these columns.
 */
package com.quadevel.assessment.assessmententity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadevel.assessment.assessmententity.entity.DetailsEntity
import com.quadevel.assessment.assessmententity.entity.ElementsEntity

/**
 * Stores the forms table's two list columns as JSON text.
 */
internal class FormGroupTypeConverters {
    private val gson = Gson()

    @TypeConverter
    fun fromDetailsList(details: List<DetailsEntity>?): String? = details?.let { gson.toJson(it) }

    /**
     * The anonymous TypeToken keeps the list's element type at runtime, so Gson builds
     * DetailsEntity objects instead of generic maps.
     */
    @TypeConverter
    fun toDetailsList(json: String?): List<DetailsEntity> =
        json?.let { gson.fromJson<List<DetailsEntity>>(it, object : TypeToken<List<DetailsEntity>>() {}.type) }
            ?: emptyList()

    @TypeConverter
    fun fromElementsList(elements: List<ElementsEntity>?): String? = elements?.let { gson.toJson(it) }

    /**
     * Reading the elements list works the same way as reading the details list, but uses an
     * ElementsEntity TypeToken.
     */
    @TypeConverter
    fun toElementsList(json: String?): List<ElementsEntity> =
        json?.let { gson.fromJson<List<ElementsEntity>>(it, object : TypeToken<List<ElementsEntity>>() {}.type) }
            ?: emptyList()
}
