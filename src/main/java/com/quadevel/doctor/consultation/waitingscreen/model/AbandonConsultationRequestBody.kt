/*
 * Request body that Gson serializes under the keys type, reason and comments; only comments may be
 * null.
 */
package com.quadevel.doctor.consultation.waitingscreen.model

import com.google.gson.annotations.SerializedName

class AbandonConsultationRequestBody(
    @SerializedName("type")
    private val type: String,

    @SerializedName("reason")
    private val reason: String,

    @SerializedName("comments")
    private val comments : String?,
)
