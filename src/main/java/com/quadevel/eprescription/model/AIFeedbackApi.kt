/*
 * Holds the AIFeedbackAPI lists read by Gson from the halofit and haloskin keys; a missing key
 * leaves its list null.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.data.remote.model.AIFeedbackAPI

data class AIFeedbackApi(
    @SerializedName("halofit") val halofit: List<AIFeedbackAPI>? = null,
    @SerializedName("haloskin") val haloskin: List<AIFeedbackAPI>? = null
)
