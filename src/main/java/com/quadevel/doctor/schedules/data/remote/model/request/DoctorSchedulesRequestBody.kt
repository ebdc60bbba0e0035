/*
 * Gson request body giving a time window as two Long values plus the EntityRequest list to query.
 */
package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

data class DoctorSchedulesRequestBody(
    @field:SerializedName("start_time")
    val start_time: Long,

    @field:SerializedName("end_time")
    val end_time: Long,

    @field:SerializedName("entities")
    val entities: List<EntityRequest>
)
