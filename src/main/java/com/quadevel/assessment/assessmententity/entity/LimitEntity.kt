/*
 * Room and Gson model of a limit: an optional unit paired with an optional numeric value.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class LimitEntity(
    @SerializedName("id")
    @PrimaryKey
    val id: Int = 0,
    @SerializedName("unit")
    val unit: String?,
    @SerializedName("value")
    val value: Long?
) {
    @Ignore
    constructor() : this(unit = null, value = null)
}
