/*
 * Gson request body describing a postal address, with latitude and longitude coordinates and
 * free-text notes, serialized under snake_case keys.
 */
package com.quadevel.androidcommons.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is private, nullable and defaults to null, so callers fill it only through the
 * constructor. Because every parameter has a default, any subset can be passed by name.
 */
data class AddressRequestBody(
    @SerializedName("admin")
    private var admin: String? = null,
    @SerializedName("country")
    private var country: String? = null,
    @SerializedName("formatted_address")
    private var formattedAddress: String? = null,
    @SerializedName("latitude")
    private var latitude: Double? = null,
    @SerializedName("longitude")
    private var longitude: Double? = null,
    @SerializedName("locality")
    private var locality: String? = null,
    @SerializedName("postal_code")
    private var postalCode: String? = null,
    @SerializedName("premise")
    private var premise: String? = null,
    @SerializedName("route")
    private var route: String? = null,
    @SerializedName("sub_admin")
    private var subAdmin: String? = null,
    @SerializedName("notes")
    private var notes: String? = null
)
