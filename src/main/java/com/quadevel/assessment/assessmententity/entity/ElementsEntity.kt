/*
 * Room entity and Gson model for one form element: its flags, external id, type, details, options,
 * attached media, answer and submission details.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName
import com.quadevel.assessment.data.model.MediaData

@Entity
@TypeConverters
data class ElementsEntity (
    @SerializedName("id") @PrimaryKey val id: Int = 0,
    @SerializedName("isOptional") val isOptional: Boolean,
    @SerializedName("externalId") val externalId: String,
    @SerializedName("type") val type: String,
    @SerializedName("elementDetails") val elementDetails: List<ElementDetailsEntity>,
    @SerializedName("options") var options: List<OptionsEntity>,
    @SerializedName("isAnswerAvailable") var isAnswerAvailable: Boolean = false,
    @SerializedName("isDocumentUploaded") var isDocumentUploaded: Boolean = false,
    @SerializedName("mediaDataList") var mediaDataList: ArrayList<MediaData>? = null,
    @SerializedName("answer") var answer: String? = "",
    @SerializedName("submissionDetails") var submissionDetails: ArrayList<SubmissionDetailsEntity>? = null,
) {
    /**
     * This constructor leaves answer null, whereas the primary constructor defaults it to an empty
     * string; every other field gets its default or an empty value.
     */
    @Ignore
    constructor() : this(
        0,
        false,
        "",
        "",
        emptyList(),
        emptyList(),
        false,
        false,
        null,
        null,
        null
    )
}
