/*
 * Carries one submitted answer parsed from JSON, with an optional signed link and attached
 * document details, and can be passed between Android components as a Parcelable. toEntity copies
 * it into the storage-layer SubmissionDetailsEntity.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quadevel.assessment.assessmententity.entity.SubmissionDetailsEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubmissionDetailsApi(
    @SerializedName("value")
    val value: String?,
    @SerializedName("signed_url")
    val signedUrl: String?,
    @SerializedName("option_external_id")
    val optionExternalId: String?,
    @SerializedName("document_name")
    val documentName: String?,
    @SerializedName("content_length")
    val contentLength: Long?,
    @SerializedName("meta_data")
    val metaData: MetaDataApi?
) : Parcelable {
    /**
     * Copies every field one to one, except metaData, which goes through its own mapper and stays
     * null when absent.
     */
    fun toEntity(): SubmissionDetailsEntity {
        return SubmissionDetailsEntity(
            value=value,
            metaData = metaData?.toMetaDataEntity(),
            signedUrl=signedUrl,
            optionExternalId = optionExternalId,
            documentName = documentName,
            contentLength = contentLength
        )
    }
}
