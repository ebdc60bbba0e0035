/*
 * Gson model of one specialty: external id and name are required, while description and slug are
 * private and nullable.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class SpecialtyItem(
    @SerializedName("external_id") val externalId: String,
    @SerializedName("name")        val name: String,
    @SerializedName("description") private val description: String?,
    @SerializedName("slug") private val slug: String?
)
