/*
 * Gson model for a license with a nullable identifier and a nullable sip value.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class License(
    @SerializedName("identifier")
    var identifier: String? = null,
    @SerializedName("sip")
    var sip: String? = null
)
