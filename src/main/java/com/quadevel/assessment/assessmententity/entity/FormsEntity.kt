/*
 * Room and Gson model of a patient's form, with identifiers, type and status as strings plus lists
 * of detail and element entities; Room takes the conversions for those list columns from
 * FormsEntityConverter.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName

@Entity
@TypeConverters(FormsEntityConverter::class)
data class FormsEntity(
    @SerializedName("externalId")
    val externalId : String,
    @SerializedName("patientId")
    val patientId : String,
    @SerializedName("type")
    val type : String,
    @SerializedName("status")
    val status : String,
    @SerializedName("formDetails")
    val formDetails : List<DetailsEntity>,
    @SerializedName("elements")
    val elements: List<ElementsEntity>
) {
    @Ignore
    constructor() : this("","","","", emptyList(), emptyList())
}
