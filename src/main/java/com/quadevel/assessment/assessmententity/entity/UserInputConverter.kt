/*
 * Room converters for two list columns, one of LimitEntity items and one of plain strings. Each
 * list is written as Gson JSON text and read back through a TypeToken that carries its element
 * type. A null list, or a null column, passes through as null.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores [UserInputConditionsEntity]'s limits and input types as JSON text.
 */
class UserInputConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromLimits(limits: List<LimitEntity>?): String? = limits?.let { gson.toJson(it) }

    @TypeConverter
    fun toLimits(json: String?): List<LimitEntity>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<LimitEntity>>() {}.type) }

    @TypeConverter
    fun fromInputTypes(inputTypes: List<String>?): String? = inputTypes?.let { gson.toJson(it) }

    @TypeConverter
    fun toInputTypes(json: String?): List<String>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<String>>() {}.type) }
}
