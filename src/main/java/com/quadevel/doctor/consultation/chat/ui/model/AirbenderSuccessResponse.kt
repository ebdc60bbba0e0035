/*
 * Response body that Gson fills from snake_case keys; every field is nullable and defaults to
 * null, so an absent key leaves null.
 */
package com.quadevel.doctor.consultation.chat.ui.model

import com.google.gson.annotations.SerializedName

data class AirbenderSuccessResponse(
    @SerializedName("message") var message: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("sub_status") var subStatus: String? = null,
    @SerializedName("doctor_thought_process") var doctorThoughtProcess: String? = null,
    @SerializedName("sphere_request_id") var sphereRequestId: String? = null
)
