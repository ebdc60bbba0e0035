/*
 * Room and Gson model of metadata with mutable, nullable descriptive fields that can be turned
 * into a MetaDataApi. SubmissionDetailsEntity nests it and converts it through toMetaDataApi.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName
import com.quadevel.assessment.data.model.MetaDataApi

@Entity
@TypeConverters(MetaDataConverter::class)
data class MetaDataEntity(
    @SerializedName("id")
    @PrimaryKey
    val id: Int = 0,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("externalId")
    var externalId: String? = null,
    @SerializedName("source")
    var source: String? = null,
    @SerializedName("type")
    var type: String? = null
){
    /**
     * It passes name, externalId, source and type by position, and id is not carried over, so it
     * never reaches MetaDataApi.
     */
    internal fun toMetaDataApi() = MetaDataApi(name, externalId, source, type)
}
