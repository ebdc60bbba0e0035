/*
 * Room and Gson model of one selectable option: an external id, a detail list whose conversions
 * come from OptionDetailsConverter, and a mutable selection flag.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName

@Entity
@TypeConverters(OptionDetailsConverter::class)
data class OptionsEntity(
    @SerializedName("id")
    @PrimaryKey
    val id: Int = 0,
    @SerializedName("externalId")
    val externalId : String,
    @SerializedName("optionDetails")
    val optionDetails: List<DetailsEntity>,
    @SerializedName("isSelected")
    var isSelected: Boolean = false
) {
    /**
     * Room ignores this one, and it builds an unselected option with id 0, an empty externalId and
     * no details.
     */
    @Ignore
    constructor() : this(externalId = "", optionDetails = emptyList())
}
