/*
 * Gson model for one specialty search hit: its external id, name and display order.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class SpecialtySearchItem(
    @SerializedName("external_id")
    var externalId: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("display_order")
    var displayOrder: Int
)
