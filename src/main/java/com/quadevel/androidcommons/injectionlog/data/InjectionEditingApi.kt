/*
 * Describes the log entry being edited, by id, with its current date, band and site; JSON keys
 * differ from property names, so current_injected_on fills injectedOn.
 */
package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(SalvagingTypeAdapterFactory::class)
data class InjectionEditingApi(
    @SerializedName("log_id") val logId: Long? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("current_injected_on") val injectedOn: String? = null,
    @SerializedName("current_band") val band: String? = null,
    @SerializedName("current_site") val site: String? = null,
)
