/*
 * Room and Gson model of one submitted answer, holding a value, optional document fields such as
 * signedUrl, documentName and contentLength, and a nested MetaDataEntity. toSubmissionDetailsApi
 * turns the answer and its metadata into the matching API models.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName
import com.quadevel.assessment.data.model.SubmissionDetailsApi

@Entity
@TypeConverters(SubmissionDetailsConverter::class)
data class SubmissionDetailsEntity(
    @SerializedName("id")
    @PrimaryKey
    val id: Int = 0,
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("metaData")
    var metaData: MetaDataEntity? = null,
    @SerializedName("signedUrl")
    val signedUrl : String? = null,
    @SerializedName("optionExternalId")
    val optionExternalId : String? = null,
    @SerializedName("documentName")
    val documentName : String? = null,
    @SerializedName("contentLength")
    val contentLength : Long? = null
) {
    /**
     * Fields are passed by position and metaData goes through toMetaDataApi, giving null when
     * metaData is null. The id is dropped, so value "5" with no metaData yields an API object
     * whose metadata is null.
     */
    internal fun toSubmissionDetailsApi() = SubmissionDetailsApi(value, signedUrl, optionExternalId, documentName, contentLength, metaData?.toMetaDataApi())
}
