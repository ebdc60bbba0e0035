/*
 * Carries one health log entry that Gson maps from snake_case JSON keys; any key absent from the
 * JSON leaves its field null.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class HealthLog(
    @SerializedName(value = "external_id") val externalId: String? = null,
    @SerializedName(value = "log_date") val logDate: Long? = null,
    @SerializedName(value = "value") val value: String? = null,
    @SerializedName(value = "type") val type: String? = null,
)
