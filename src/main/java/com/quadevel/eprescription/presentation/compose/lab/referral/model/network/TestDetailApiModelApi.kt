/*
 * Mirrors one test's details from JSON for Gson, using the same keys and types as
 * PackageDetailApi.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName

/**
 * Because every property is a nullable var with a null default, Kotlin generates a no-argument
 * constructor that Gson can use. Keys absent from the response stay null.
 */
data class TestDetailApiModelApi(
    @SerializedName("created_at")
    internal var createdAt: Long? = null,
    @SerializedName("created_by")
    internal var createdBy: String? = null,
    @SerializedName("description")
    internal var description: String? = null,
    @SerializedName("id")
    internal var id: Int? = null,
    @SerializedName("language")
    internal var language: String? = null,
    @SerializedName("name")
    internal var name: String? = null,
    @SerializedName("preparation")
    internal var preparation: String? = null,
    @SerializedName("test_sample")
    internal var testSample: String? = null,
    @SerializedName("updated_at")
    internal var updatedAt: Long? = null,
    @SerializedName("updated_by")
    internal var updatedBy: String? = null
)
