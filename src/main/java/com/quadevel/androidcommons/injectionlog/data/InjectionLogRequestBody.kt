package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.SerializedName

/**
 * Request body for creating or editing an injection log.
 */
data class InjectionLogRequestBody(
    @SerializedName("injected_on") val injectedOn: String,
    @SerializedName("site") val site: String?,
    @SerializedName("source") val source: String?,
    @SerializedName("confirmed") val confirmed: Boolean?,
)
