/*
 * One upcoming slot, keyed by an external id, with its start and end times read from JSON as Long
 * values.
 */
package com.quadevel.androidcommons.data.remote.model

import com.google.gson.annotations.SerializedName

data class NextAvailableSlots(
    @SerializedName(value = "external_id") var externalId: String,
    @SerializedName(value = "start_time") var startTime: Long,
    @SerializedName(value = "end_time") var endTime: Long
)
