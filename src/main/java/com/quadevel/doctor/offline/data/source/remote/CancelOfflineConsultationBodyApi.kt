/*
 * This is the request body for cancelling an offline consultation, sent under Gson JSON keys.
 */
package com.quadevel.doctor.offline.data.source.remote

import com.google.gson.annotations.SerializedName

data class CancelOfflineConsultationBodyApi(
    @SerializedName("type")
    val type: String?,

    @SerializedName("reason")
    val reason: String?,

    @SerializedName("comments")
    val comments: String?
)
