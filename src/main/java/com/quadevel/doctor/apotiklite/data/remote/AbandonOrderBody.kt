/*
 * Gson-serialized body with four fields, each written under its SerializedName key. Every field
 * defaults to doctor_abandoned unless the caller passes another value.
 */
package com.quadevel.doctor.apotiklite.data.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class AbandonOrderBody(

    @SerializedName("type")
    var type: String = DOCTOR_ABANDONED,

    @SerializedName("reason")
    var reason: String = DOCTOR_ABANDONED,

    @SerializedName("comments")
    var comment: String = DOCTOR_ABANDONED,

    @SerializedName("key")
    var key: String = DOCTOR_ABANDONED
) {

    companion object {
        private const val DOCTOR_ABANDONED = "doctor_abandoned"
    }
}
