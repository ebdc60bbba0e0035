/*
 * Gson-mapped shape of one calendar slot from the slots endpoint, with each JSON key bound
 * explicitly by SerializedName.
 */
package com.quadevel.doctor.online.newconsultations.data.remote.model

import com.google.gson.annotations.SerializedName

data class DoctorSlotsApi(
    @SerializedName("external_id") val externalId: String,
    @SerializedName("start_time") val startTime: Long,
    @SerializedName("end_time") val endTime: Long,
    @SerializedName("type") val type: String
)
