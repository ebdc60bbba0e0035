/*
 * Mutable Gson model for a treatment benefit: a name, the JSON "expired" flag held as isExpired,
 * and count and duration defaulting to 0.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class TreatmentBenefitDetail {
    @SerializedName("name")
    @JvmField
    var name: String? = null

    @SerializedName("expired")
    @JvmField
    var isExpired = false

    @SerializedName("count")
    var count: Long = 0

    @SerializedName("duration")
    var duration: Long = 0
}
