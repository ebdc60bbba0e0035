/*
 * Describes one attribute entry, mapped from JSON keys through Gson names: id, key, display name,
 * display order, value and scale.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent fields stay null and display order falls back to 0.
 */
data class Attributes(

    @SerializedName("id") val id: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("display_name") val displayName: DisplayName? = null,
    @SerializedName("display_order") val displayOrder: Int = 0,
    @SerializedName("value") val value: String? = null,
    @SerializedName("scale") val scale: String? = null
)
