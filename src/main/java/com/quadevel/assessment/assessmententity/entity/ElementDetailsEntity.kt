/*
 * Room entity and Gson model for one key/value detail of an element, with an optional signed URL.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class ElementDetailsEntity (
    @SerializedName("id") @PrimaryKey val id: Int = 0,
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String,
    @SerializedName("signedUrl") val signedUrl: String? = null
) {
    @Ignore
    constructor() : this(0, "", "",null)
}
