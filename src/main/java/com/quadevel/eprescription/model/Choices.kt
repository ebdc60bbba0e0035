/*
 * A selectable option with an external id and a value. isSelected has no SerializedName, so it
 * uses its own field name as the key.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class Choices(
    @SerializedName("external_id")
    var externalId: String,
    @SerializedName("value")
    var value: String,
    var isSelected: Boolean
)
