/*
 * Room converter that turns a MetaDataEntity into Gson JSON text and reads it back by its class. A
 * null value stays null in both directions.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores a [MetaDataEntity] as JSON text.
 */
class MetaDataConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromMetaData(metaData: MetaDataEntity?): String? = metaData?.let { gson.toJson(it) }

    @TypeConverter
    fun toMetaData(json: String?): MetaDataEntity? = json?.let { gson.fromJson(it, MetaDataEntity::class.java) }
}
