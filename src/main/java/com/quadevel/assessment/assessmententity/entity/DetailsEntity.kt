/*
 * Room entity and Gson model for a key/value detail with an optional signed URL and a selection
 * flag.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class DetailsEntity(
    @SerializedName("id") @PrimaryKey val id: Int = 0,
    @SerializedName("key") val key: String?,
    @SerializedName("value") var value: String,
    @SerializedName("signedUrl") val signedUrl: String? = null,
    @SerializedName("isSelected") var isSelected: Boolean = true
) {
    /**
     * Unlike the primary constructor, whose isSelected defaults to true, this no-argument
     * constructor sets it to false.
     */
    @Ignore
    constructor() : this(0, null, "", null, false)
}
