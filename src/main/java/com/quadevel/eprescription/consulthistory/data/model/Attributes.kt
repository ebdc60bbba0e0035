package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName

/**
 * Attributes of a consultation in the history; the digital-clinic category is "parent:child".
 */
data class Attributes(
    @SerializedName("dc_consultation_category")
    val dcConsultationCategory: String? = null,
)
