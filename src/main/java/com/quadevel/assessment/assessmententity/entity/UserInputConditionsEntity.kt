/*
 * Room and Gson model of a condition on user input: an optional type, optional limits and optional
 * allowed input types.
 */
package com.quadevel.assessment.assessmententity.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName

@Entity
@TypeConverters(UserInputConverter::class)
data class UserInputConditionsEntity(
    @SerializedName("id")
    @PrimaryKey
    val id: Int = 0,
    @SerializedName("type")
    val type: String?,
    @SerializedName("limit")
    val limit: List<LimitEntity>?,
    @SerializedName("inputType")
    val inputType: List<String>?
) {
    /**
     * Room ignores this, and it yields id 0 with type, limit and inputType all null rather than
     * empty lists.
     */
    @Ignore
    constructor() : this(type = null, limit = null, inputType = null)
}
