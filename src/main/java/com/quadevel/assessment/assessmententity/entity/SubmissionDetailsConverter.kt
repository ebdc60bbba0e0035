/*
 * Room converter that stores a MetaDataEntity as Gson JSON, using the same mapping as
 * MetaDataConverter. A null input in either direction gives null.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores [SubmissionDetailsEntity]'s meta data as JSON text.
 */
class SubmissionDetailsConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromMetaData(metaData: MetaDataEntity?): String? = metaData?.let { gson.toJson(it) }

    @TypeConverter
    fun toMetaData(json: String?): MetaDataEntity? = json?.let { gson.fromJson(it, MetaDataEntity::class.java) }
}
