/*
 * Gson model of one package attribute: a key/value pair with a display flag, a language, and
 * created and updated audit fields, all nullable.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, which gives Kotlin a no-argument constructor. Gson can build
 * the object with it and leaves keys missing from the JSON as null.
 */
data class PackageAttributeApi(
    @SerializedName("attribute_key") var attributeKey: String? = null,
    @SerializedName("attribute_value") var attributeValue: String? = null,
    @SerializedName("created_at") var createdAt: Long? = null,
    @SerializedName("created_by") var createdBy: String? = null,
    @SerializedName("display") var display: Boolean? = null,
    @SerializedName("id") var id: Int? = null,
    @SerializedName("language") var language: String? = null,
    @SerializedName("updated_at") var updatedAt: Long? = null,
    @SerializedName("updated_by") var updatedBy: String? = null,
)
